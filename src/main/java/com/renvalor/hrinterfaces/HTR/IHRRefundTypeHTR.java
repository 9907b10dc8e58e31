package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Refund type of a company. */
public interface IHRRefundTypeHTR {
  HrHtrData.HTRRefundTypeIdent getIdent();

  String getDescription();
}
