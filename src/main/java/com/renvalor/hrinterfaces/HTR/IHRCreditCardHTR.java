package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Company credit card of an employee. */
public interface IHRCreditCardHTR {
  HrHtrData.HTRCreditCardIdent getIdent();

  String getDescription();
}
