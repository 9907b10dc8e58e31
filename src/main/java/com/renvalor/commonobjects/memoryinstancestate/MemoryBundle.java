package com.renvalor.commonobjects.memoryinstancestate;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory key/object map, for objects that cannot go in an Android Bundle.
 */
public class MemoryBundle {
  private final Map<String, Object> values = new HashMap<>();

  public void put(String key, Object value) {
    values.put(key, value);
  }

  public Object get(String key) {
    return values.get(key);
  }
}
