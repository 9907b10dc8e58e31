package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Expense document type (receipt, invoice...) of a company. */
public interface IHRCompanyDocumentTypeHTR {
  HrHtrData.HTRCompanyDocumentTypeIdent getIdent();

  String getDescription();
}
