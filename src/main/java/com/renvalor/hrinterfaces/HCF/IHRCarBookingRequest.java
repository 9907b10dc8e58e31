package com.renvalor.hrinterfaces.HCF;

/** A request for a pool car booking, sent to the car fleet office. */
public interface IHRCarBookingRequest {
  /** Who completes the booking: the driver (self service) or the fleet office (managed). */
  enum RequestMode {
    SelfService(1, "S"), Managed(2, "M");

    private final int appCode;
    private final String hrCode;

    RequestMode(int appCode, String hrCode) {
      this.appCode = appCode;
      this.hrCode = hrCode;
    }

    public int getAppCode() { return appCode; }

    /** Default value to read an app code column. */
    public static int getAppCodeTYPE() { return 0; }

    public String getHRcode() { return hrCode; }

    /** SelfService for unknown codes. */
    public static RequestMode fromAppCode(int appCode) { return appCode == 2 ? Managed : SelfService; }

    public static RequestMode fromHRcode(String hrCode) { return "M".equals(hrCode) ? Managed : SelfService; }
  }

  RequestMode getReqMode();
}
