// Stand-in for the app store rating API: opens the app's store page through a plain web link.
package com.renvalor.platformapis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRatingApis {

  private static final AppRatingApis instance = new AppRatingApis();

  public static AppRatingApis get() {
    return instance;
  }

  public Intent getRateIntent(Context context) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
  }
}
