package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrinterfaces.IHRCountry;

/** A supplier of a company. */
public interface IHRSuppliersHTR {
  String getSupplierId();

  String getDescription();

  /** Null until loaded, or when the supplier has no country. */
  IHRCountry getCountry();
}
