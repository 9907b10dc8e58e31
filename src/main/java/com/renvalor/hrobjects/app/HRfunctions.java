/*
 * Answers, with one static check per app function, whether the app model's feature of a given code
 * is enabled. Every call reads the current model afresh, so nothing is cached here.
 */
package com.renvalor.hrobjects.app;

/** Functions switched on by the features of the app model. */
public final class HRfunctions {
  /**
   * No instances; only the static checks are used.
   */
  private HRfunctions() { }

  private static boolean enabled(String featureCode) {
    return AppConfiguration.getModel().getFeature(featureCode).isEnabled();
  }

  public static boolean allowChangePIN() { return enabled("changePin"); }

  public static boolean allowPostNightGTL() { return enabled("gtlPostNocturnal"); }

  public static boolean allowQuantityFillingGTL_TSH() { return enabled("quantityFillingGtlTsh"); }

  public static boolean allowMultiCompaniesGTL_TMW() { return enabled("tmwMultiCompanies"); }

  public static boolean allowDownloadUserCompanyCommunicationFromDMS() { return enabled("companyCommunicationFromDms"); }
}
