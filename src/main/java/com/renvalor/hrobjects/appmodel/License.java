package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Licence of the HR server (see HRMobile.License). It is enabled only while its code is in the
 * process-wide set of granted codes, which only grant() fills with the HR server's answer; nothing
 * is granted by default, and the status is never taken from a cache.
 */
public class License implements ILicense, JSONDeserializable {

  public static final String ENTITY_DESCRIPTION = "License";

  private static final String LICENSE_CODE = "licensecode";

  private static final Set<String> grantedCodes = new HashSet<>();
  private static final Set<License> liveLicenses = Collections.newSetFromMap(new WeakHashMap<License, Boolean>());

  private String licenseCode;
  private List<IModelEntity> parents = new ArrayList<>();

  public License() {
    synchronized (License.class) {
      liveLicenses.add(this);
    }
  }

  /**
   * Records that the HR server grants the licence; what depends on it is evaluated again.
   */
  public static void grant(String licenseCode) {
    setGranted(licenseCode, true);
  }

  public static void revoke(String licenseCode) {
    setGranted(licenseCode, false);
  }

  private static synchronized boolean isGranted(String licenseCode) {
    return grantedCodes.contains(licenseCode);
  }

  private static void setGranted(String licenseCode, boolean granted) {
    List<License> changed = new ArrayList<>();
    synchronized (License.class) {
      if (granted ? grantedCodes.add(licenseCode) : grantedCodes.remove(licenseCode))
        for (License license : liveLicenses)
          if (licenseCode.equals(license.licenseCode))
            changed.add(license);
    }
    for (License license : changed)
      license.invalidateStatus();
  }

  @Override
  public boolean fromJSON(JSONObject jo) throws JSONException {
    licenseCode = jo.optString(LICENSE_CODE, null);
    return licenseCode != null;
  }

  @Override
  public boolean isEnabled() {
    return isGranted(licenseCode);
  }

  @Override
  public boolean isEnabledFullDiscover(errorInfo errors) {
    return isEnabledFullDiscover(CurrentDeviceContext.get(), CurrentBuildContext.get(), errors);
  }

  @Override
  public boolean isEnabledFullDiscover(IDeviceContext dc, IBuildContext bc, errorInfo errors) {
    boolean granted = isGranted(licenseCode);
    if (!granted)
      errors.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.appmodel_license_not_granted, licenseCode));
    return granted;
  }

  /**
   * There is no cached status to clear; the parents are invalidated.
   */
  @Override
  public void invalidateStatus() {
    for (IModelEntity parent : parents)
      parent.invalidateStatus();
  }

  @Override
  public void addParent(IModelEntity parent) {
    parents.add(parent);
  }

  @Override
  public int getStatus() {
    return isEnabled() ? 1 : -1;
  }

  /**
   * Ignored: a licence follows only the grants of the HR server.
   */
  @Override
  public void restoreStatus(int status) {
  }

  @Override
  public String getCode() {
    return licenseCode;
  }

  @Override
  public String getEntityDescription() {
    return ENTITY_DESCRIPTION;
  }
}
