package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Payment type granted to an employee. */
public interface IHRPaymentTypeHTR {
  HrHtrData.HTRPaymentTypeIdent getIdent();

  String getDescription();
}
