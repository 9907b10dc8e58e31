package com.renvalor.hrinterfaces.customtypes;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRTime;

/** A time of day that may belong to the next day ("post-night"). */
public interface IHRSpecializedTime {
  IHRTime buildHRTime();

  boolean isPostNot();

  void setPostNot(boolean postNot);

  /** The time as hh:mm, marked when it belongs to the next day. */
  default String toShortString(Context context) {
    return buildHRTime().toShortString(context) + (isPostNot() ? " (+1)" : "");
  }
}
