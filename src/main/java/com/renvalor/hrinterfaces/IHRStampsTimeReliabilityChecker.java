package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.timereliability.ITimeReliabilityChecker;

/**
 * Time reliability of stamps, with the colours and texts of the notice shown for the last check.
 */
public interface IHRStampsTimeReliabilityChecker extends ITimeReliabilityChecker {
  @Override
  Result checkTime(IHRDateTime now);

  boolean hasNotice();

  int getColor(Context ctx, int def);

  int getOnColor(Context ctx, int def);

  String getCaption(Context ctx);

  String getDescription(Context ctx);
}
