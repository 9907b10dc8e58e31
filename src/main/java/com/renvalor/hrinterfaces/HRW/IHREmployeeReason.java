package com.renvalor.hrinterfaces.HRW;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;

/** A reason an employee may use in timesheets and teamwork diaries; selectable and searchable. */
public interface IHREmployeeReason extends IIdentitySelectableItem, IFilterableItem {
  String getHrReasonId();

  String getDescription();
}
