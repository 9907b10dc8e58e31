package com.renvalor.commoninterfaces.timereliability;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;

/**
 * Tells how far a device date-time can be trusted.
 */
public interface ITimeReliabilityChecker {
  enum Result { Reliable, Suspect, Unreliable, Indeterminate }

  Result checkTime(IHRDateTime now);
}
