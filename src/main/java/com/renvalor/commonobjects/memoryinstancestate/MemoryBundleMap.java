package com.renvalor.commonobjects.memoryinstancestate;

import android.util.SparseArray;

/**
 * Process-wide store of MemoryBundles by int key, so that only the key travels in an Intent.
 * Keys start at 1: 0 is never used and stands for "no bundle".
 */
public class MemoryBundleMap {
  private static final MemoryBundleMap instance = new MemoryBundleMap();
  private final SparseArray<MemoryBundle> bundles = new SparseArray<>();
  private int lastKey;

  private MemoryBundleMap() {
  }

  public static MemoryBundleMap getInstance() {
    return instance;
  }

  public synchronized int addBundle(MemoryBundle bundle) {
    lastKey = lastKey == Integer.MAX_VALUE ? 1 : lastKey + 1;
    bundles.put(lastKey, bundle);
    return lastKey;
  }

  /** Takes the bundle out of the store; null when there is none for the key. */
  public synchronized MemoryBundle removeBundle(int key) {
    MemoryBundle bundle = bundles.get(key);
    bundles.remove(key);
    return bundle;
  }
}
