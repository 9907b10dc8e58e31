package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.appmodel.License;
import com.renvalor.hrremotedatalib.HRdtoGetPortalInfo;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores the portal info in the HR settings: the server's web apps, customer and licence ids,
 * courses policy and custom values. The licences of the app model follow the server's list: those
 * it names are granted, those it no longer names are revoked. The list is kept for the logged site
 * user, so that a restart grants again exactly the server's last answer.
 */
public class HRboGetPortalInfo {
  private static final String SERVER_LICENSES_KEY = "server_licenses";
  private static final Set<String> serverLicenses = new HashSet<>();
  private final HRdtoGetPortalInfo dto;

  public HRboGetPortalInfo(HRdtoGetPortalInfo dto) {
    this.dto = dto;
  }

  public void ProcessData(DbSyncContext syncContext, errorInfo error) {
    HRPrefsContext prefs = HRPrefsContext.get();
    prefs.SaveFederatedWebApps(dto.webapps);
    prefs.SaveFromPortalInfo(dto.customer_id, dto.license_id, dto.courses_stamp_sequence_policy);
    prefs.SaveCustomValues(dto.custom_values);
    applyServerLicenses(dto.licenses);
    ZPrefsContext z = ZPrefsContext.get();
    z.getLocalPreferences().edit().putStringSet(z.getUserKey(SERVER_LICENSES_KEY), new HashSet<>(dto.licenses)).apply();
  }

  /** At start with a stored login: grants the licences of the server's last answer for that login. */
  public static void restoreServerLicenses() {
    ZPrefsContext z = ZPrefsContext.get();
    applyServerLicenses(new ArrayList<>(z.getLocalPreferences().getStringSet(z.getUserKey(SERVER_LICENSES_KEY), new HashSet<String>())));
  }

  private static void applyServerLicenses(List<String> codes) {
    List<String> revoked;
    synchronized (serverLicenses) {
      revoked = new ArrayList<>(serverLicenses);
      revoked.removeAll(codes);
      serverLicenses.clear();
      serverLicenses.addAll(codes);
    }
    for (String code : revoked)
      License.revoke(code);
    for (String code : codes)
      License.grant(code);
  }

  /** The licence codes of the server's last answer (none before any). */
  public static Set<String> getServerLicenses() {
    synchronized (serverLicenses) {
      return new HashSet<>(serverLicenses);
    }
  }
}
