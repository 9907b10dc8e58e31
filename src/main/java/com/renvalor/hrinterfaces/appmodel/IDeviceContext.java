package com.renvalor.hrinterfaces.appmodel;

/**
 * The platform and the form factor of the device running the app.
 */
public interface IDeviceContext {

  boolean isAndroid();

  boolean isIOS();

  boolean isPhone();

  boolean isTablet();
}
