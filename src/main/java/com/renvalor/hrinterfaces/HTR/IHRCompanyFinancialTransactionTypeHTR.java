package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Financial transaction type of a company. */
public interface IHRCompanyFinancialTransactionTypeHTR {
  HrHtrData.HTRFinancialTransactionTypeIdent getIdent();

  String getDescription();
}
