package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Car type a company offers for travels. */
public interface IHRCarTypeHTR {
  HrHtrData.HTRCarTypeIdent getIdent();

  String getDescription();
}
