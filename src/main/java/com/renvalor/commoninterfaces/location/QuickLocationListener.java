package com.renvalor.commoninterfaces.location;

import android.location.Location;

/** Hears of new device positions. */
public interface QuickLocationListener {
  void onLocationChanged(Location location);
}
