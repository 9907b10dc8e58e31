package com.renvalor.hrobjects.customtypes;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;

/** An in/out pair; it keeps the given time objects, so handlePrePostNot changes their flags. */
public class HRStampPair implements IHRStampPair {
  private static final long DAY_MS = 24L * 3600 * 1000;

  private final IHRSpecializedTime startTime;
  private final IHRSpecializedTime endTime;

  public HRStampPair(IHRSpecializedTime startTime, IHRSpecializedTime endTime) {
    this.startTime = startTime;
    this.endTime = endTime;
  }

  @Override public IHRSpecializedTime getStartTime() { return startTime; }

  @Override public IHRSpecializedTime getEndTime() { return endTime; }

  private static long absolute(IHRSpecializedTime time) {
    return time.buildHRTime().getIntervalFromMidnight().toMilliseconds() + (time.isPostNot() ? DAY_MS : 0);
  }

  @Override
  public boolean isConsistent() {
    return absolute(startTime) < absolute(endTime);
  }

  @Override
  public IHRInterval getDuration() {
    return isConsistent() ? new HRInterval(absolute(endTime) - absolute(startTime)) : null;
  }

  /**
   * Sets the next-day flags of both times. A pair whose start is after its end crosses midnight:
   * only the end is on the next day. Otherwise both times are on the next day when postNot is
   * asked and preNot (the times belong to the night before the day) is not, else on the day.
   */
  public void handlePrePostNot(boolean preNot, boolean postNot) {
    boolean crossesMidnight = startTime.buildHRTime().after(endTime.buildHRTime());
    boolean nextDay = postNot && !preNot && !crossesMidnight;
    startTime.setPostNot(nextDay);
    endTime.setPostNot(crossesMidnight || nextDay);
  }
}
