package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Way a company supplies travel advances. */
public interface IHRCompanyAdvanceSupplyModeHTR {
  HrHtrData.HTRAdvanceSupplyModeIdent getIdent();

  String getDescription();
}
