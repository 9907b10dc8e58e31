package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Expense type granted to an employee. */
public interface IHRExpenseTypeHTR {
  HrHtrData.HTRExpenseTypeIdent getExpenseTypeIdent();

  String getDescription();
}
