package com.renvalor.hrinterfaces;

/** A currency, by its ISO id (e.g. "EUR"). */
public interface IHRCurrency {
  String getCurrencyId();

  String getDescription();
}
