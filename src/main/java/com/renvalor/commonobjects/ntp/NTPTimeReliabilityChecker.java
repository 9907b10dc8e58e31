package com.renvalor.commonobjects.ntp;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.timereliability.ITimeReliabilityChecker;

/**
 * Compares a date-time with the NTP time: within the lower threshold it is reliable, within the
 * upper one reliable or suspect, beyond it suspect or unreliable, as the policy says. Without an
 * NTP answer the result is Indeterminate.
 */
public class NTPTimeReliabilityChecker implements ITimeReliabilityChecker {

  public static class Policy {
    private long lowerThresholdLimit;
    private long upperThresholdLimit;
    private boolean markUnderThresholdAsSuspect;
    private boolean markOverThresholdAsSuspect;

    public Policy setLowerThresholdLimit(long millis) { lowerThresholdLimit = millis; return this; }
    public Policy setUpperThresholdLimit(long millis) { upperThresholdLimit = millis; return this; }
    public Policy setMarkUnderThresholdAsSuspect(boolean b) { markUnderThresholdAsSuspect = b; return this; }
    public Policy setMarkOverThresholdAsSuspect(boolean b) { markOverThresholdAsSuspect = b; return this; }
  }

  private final Policy policy;

  public NTPTimeReliabilityChecker(Policy policy) {
    this.policy = policy;
  }

  @Override
  public Result checkTime(IHRDateTime now) {
    Long offset = NTPTimeProvider.get().getOffsetMillis();
    if (offset == null || now == null || now.isZero())
      return Result.Indeterminate;
    long deviation = Math.abs(System.currentTimeMillis() + offset - now.toMillisSinceEpoch());
    if (deviation <= policy.lowerThresholdLimit)
      return Result.Reliable;
    if (deviation <= policy.upperThresholdLimit)
      return policy.markUnderThresholdAsSuspect ? Result.Suspect : Result.Reliable;
    return policy.markOverThresholdAsSuspect ? Result.Suspect : Result.Unreliable;
  }
}
