package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Car model of a company, valid from start_date to end_date. */
public interface IHRCarModelHTR {
  HrHtrData.HTRCarModelIdent getIdent();

  String getDescription();
}
