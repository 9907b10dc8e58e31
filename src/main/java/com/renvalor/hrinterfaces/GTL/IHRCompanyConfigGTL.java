package com.renvalor.hrinterfaces.GTL;

/**
 * GTL stamping configuration of a company.
 */
public interface IHRCompanyConfigGTL {
  /** Whether a production stamp also makes an attendance stamp; the HR code is the ordinal. */
  enum TandAMode { Disabled, DefaultDisabled, DefaultEnabled, Forced }
}
