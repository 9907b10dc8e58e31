package com.renvalor.hrinterfaces.GTL;

/**
 * Teamwork configuration of a company.
 */
public interface IHRCompanyConfigTMW {

  /** How production quantities are filled in the diary: not at all, per employee or per process. */
  enum QuantityMode { None, ByEmployee, ByProcess }

  QuantityMode getQuantityMode();
}
