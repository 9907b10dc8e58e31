package com.renvalor.commoninterfaces.location;

import android.location.Location;

/** Hears of new device positions and of location providers being switched on or off. */
public interface LocationAndProviderStatusChangedListener extends QuickLocationListener {
  void onLocationChanged(Location location);

  void onLocationProviderEnabledChanged();
}
