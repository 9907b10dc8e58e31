package com.renvalor.hrinterfaces.customtypes;

import com.renvalor.commoninterfaces.datetime.IHRTime;

/** A time of day that may belong to the next day ("post-night"). */
public interface IHRSpecializedTime {
  IHRTime buildHRTime();

  boolean isPostNot();

  void setPostNot(boolean postNot);
}
