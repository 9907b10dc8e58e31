package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * This Android device; a tablet when ZPrefsContext says so (smallest width of 600dp or more), else
 * a phone.
 */
public class CurrentDeviceContext implements IDeviceContext {

  private static final CurrentDeviceContext instance = new CurrentDeviceContext();

  public static IDeviceContext get() {
    return instance;
  }

  @Override
  public boolean isAndroid() {
    return true;
  }

  @Override
  public boolean isIOS() {
    return false;
  }

  @Override
  public boolean isPhone() {
    return !isTablet();
  }

  @Override
  public boolean isTablet() {
    return ZPrefsContext.get().isTabletDevice();
  }
}
