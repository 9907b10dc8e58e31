package com.renvalor.hrinterfaces.customtypes;

import com.renvalor.commoninterfaces.datetime.IHRInterval;

/** An in/out pair of times; the end may fall on the next day. */
public interface IHRStampPair {
  IHRSpecializedTime getStartTime();

  IHRSpecializedTime getEndTime();

  /** True when the start comes strictly before the end, day flags included. */
  boolean isConsistent();

  /** From start to end; null when the pair is not consistent. */
  IHRInterval getDuration();
}
