package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** VAT rate of a company. */
public interface IHRVatRateHTR {
  HrHtrData.HTRVatRateIdent getIdent();

  String getDescription();

  /** Percent, e.g. 22. */
  double getRate();
}
