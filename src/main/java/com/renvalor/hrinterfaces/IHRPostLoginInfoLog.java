package com.renvalor.hrinterfaces;

import android.content.Context;

/**
 * A diagnostic line recorded for a user while signing in, grouped by section.
 */
public interface IHRPostLoginInfoLog {
  /** Sections in report order: 1 = sign-in, 2 = downloads that follow it. */
  int[] SECTION_LIST = {1, 2};

  String toString(Context context);
}
