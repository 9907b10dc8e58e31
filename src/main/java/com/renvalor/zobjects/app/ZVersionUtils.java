package com.renvalor.zobjects.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.version.Version;

import java.util.Locale;

public class ZVersionUtils {

  /**
   * The version name of the running package; an empty version if the package cannot be read.
   */
  public static IVersion getApplicationVersion(Context context) {
    try {
      return new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    } catch (PackageManager.NameNotFoundException e) {
      return new Version("");
    }
  }

  /**
   * HR form of a version: "major.minor.revision (build)", e.g. "9.9.1 (14704)"; the build part is
   * left out when it is 0.
   */
  public static String getApplicationVersionStringHR(Context context, IVersion version) {
    String hr = String.format(Locale.ROOT, "%d.%d.%d", version.getMajor(), version.getMinor(), version.getRevision());
    return version.getBuild() != 0 ? hr + " (" + version.getBuild() + ")" : hr;
  }
}
