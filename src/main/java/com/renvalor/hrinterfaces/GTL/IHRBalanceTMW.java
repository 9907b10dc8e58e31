package com.renvalor.hrinterfaces.GTL;

import com.renvalor.commoninterfaces.datetime.IHRInterval;

/** Minutes of a teamwork entity combination in a month, by adjustment type. */
public interface IHRBalanceTMW {

  /** Consumption or internal adjustment; the code is the type_id of the balance rows. */
  enum AdjustmentType {
    Cons("C"), Internal("I");

    private final String code;

    AdjustmentType(String code) { this.code = code; }

    public String getCode() { return code; }
  }

  int getMonth();

  IHRInterval getTotalMinute();
}
