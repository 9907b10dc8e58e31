package com.renvalor.hrobjects.customtypes;

import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;

/** A time of day, flagged when it belongs to the next day. */
public class HRSpecializedTime implements IHRSpecializedTime {
  private final IHRTime time;
  private boolean postNot;

  public HRSpecializedTime(IHRTime time) {
    this.time = time;
  }

  @Override public IHRTime buildHRTime() { return time; }

  @Override public boolean isPostNot() { return postNot; }

  @Override public void setPostNot(boolean postNot) { this.postNot = postNot; }
}
