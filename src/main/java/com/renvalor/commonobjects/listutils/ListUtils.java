package com.renvalor.commonobjects.listutils;

import java.util.Collection;
import java.util.Collections;

public class ListUtils {
  /** True when the two collections have at least one element in common. */
  public static boolean intersected(Collection<?> a, Collection<?> b) {
    return a != null && b != null && !Collections.disjoint(a, b);
  }
}
