package com.renvalor.hrinterfaces.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;

/** The health-check (self evaluation) answer of a day. */
public interface IERMCheckAnswer {
  int STATUS_REJECTED = -1;
  int STATUS_NOT_VIEWABLE = 0;
  int STATUS_RED = 1;
  int STATUS_YELLOW = 2;
  int STATUS_GREEN = 3;

  /** -1 rejected, 0 not viewable, 1 red, 2 yellow, 3 green. */
  int getStatus();

  int getStatusColor(Context context);

  IHRDate getRefDate();

  IHRDateTime getSendDateTime();
}
