/*
 * Wraps LocationManager for one caller. initialize gets the service and settles the fine-location
 * permission, setLocationListener names who receives positions, and requestUpdates turns GPS and
 * network updates, plus a provider-change receiver, on or off. Positions are forwarded to the
 * current listener on the main thread; provider on/off changes reach it only if it also implements
 * LocationAndProviderStatusChangedListener. initialize must run first: until then locationManager
 * is null, and the other methods do nothing or return false or null.
 */
package com.renvalor.commonobjects.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.location.LocationAndProviderStatusChangedListener;
import com.renvalor.commoninterfaces.location.QuickLocationListener;
import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.permissions.PermissionRequestCallback;
import com.renvalor.commonobjects.permissions.PermissionRequestSubscriber;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

/**
 * Follows the device position through Android's LocationManager (GPS and network providers). The
 * location permission is asked through the host activity, a PermissionRequestSubscriber.
 */
public class QuickLocationManager {
  /**
   * Only these two providers are queried or subscribed to; a provider the device lacks is skipped.
   */
  private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
  /**
   * Passed to requestLocationUpdates as the minimum time between updates and the minimum distance
   * moved.
   */
  private static final long MIN_TIME_MS = 5000;
  private static final float MIN_DISTANCE_M = 5;

  public interface AccessLocationPermissionListener {
    void onAccessLocationPermissionGranted();

    void onAccessLocationPermissionDenied();
  }

  private Context context;
  private LocationManager locationManager;
  private QuickLocationListener listener;
  /**
   * True while updates and the receiver are registered; it keeps requestUpdates from registering
   * twice or unregistering a receiver that is not registered, which throws.
   */
  private boolean updating;

  /**
   * Only positions are forwarded; provider on/off changes come through providersReceiver, so the
   * status callbacks are left empty.
   */
  private final LocationListener locationListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      // The field is read at each update, so a listener set later, or set to null, applies from
      // the next position.
      if (listener != null) listener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
  };

  private final BroadcastReceiver providersReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context c, Intent intent) {
      if (listener instanceof LocationAndProviderStatusChangedListener)
        ((LocationAndProviderStatusChangedListener) listener).onLocationProviderEnabledChanged();
    }
  };

  /**
   * Tells permissionListener at once when the permission is granted; else asks for it through the
   * host activity of context (denied when there is no such host).
   */
  public void initialize(Context context, final AccessLocationPermissionListener permissionListener) {
    // The application context is kept, so the manager does not hold an activity; the original
    // context is still used to find the host.
    this.context = context.getApplicationContext();
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // When the permission is already granted, the callback runs synchronously, before initialize
    // returns.
    if (hasPermission()) {
      permissionListener.onAccessLocationPermissionGranted();
      return;
    }
    Object host = HostActivityResolver.getComponentActivity(context);
    if (!(host instanceof PermissionRequestSubscriber)) {
      permissionListener.onAccessLocationPermissionDenied();
      return;
    }
    ((PermissionRequestSubscriber) host).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
        context.getString(R.string.location_permission_explanation), new PermissionRequestCallback() {
          @Override
          public void onPermissionGranted(int requestCode, String permissionType) {
            permissionListener.onAccessLocationPermissionGranted();
          }

          @Override
          public void onPermissionDenied(int requestCode, String permissionType) {
            permissionListener.onAccessLocationPermissionDenied();
          }
        });
  }

  public void setLocationListener(QuickLocationListener listener) {
    this.listener = listener;
  }

  /** Starts (with the permission) or stops the position updates and the provider on/off notices. */
  @SuppressLint("MissingPermission")
  public void requestUpdates(boolean enable) {
    // Returns when not initialized, when already in the requested state, or when enabling without
    // the permission; disabling skips the permission check, so updates can still be stopped after
    // the permission is revoked.
    if (locationManager == null || enable == updating || (enable && !hasPermission())) return;
    if (enable) {
      for (String provider : PROVIDERS) {
        if (locationManager.getAllProviders().contains(provider)) {
          // The main looper makes locationListener run on the main thread.
          locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener, Looper.getMainLooper());
        }
      }
      context.registerReceiver(providersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    } else {
      locationManager.removeUpdates(locationListener);
      context.unregisterReceiver(providersReceiver);
    }
    updating = enable;
  }

  public boolean isLocationEnabled() {
    if (locationManager == null) return false;
    for (String provider : PROVIDERS) {
      // True if at least one of the providers exists and is switched on.
      if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) return true;
    }
    return false;
  }

  /** The most recent position the providers already know; null without permission or position. */
  @SuppressLint("MissingPermission")
  public Location getFastLocation() {
    if (locationManager == null || !hasPermission()) return null;
    Location best = null;
    for (String provider : PROVIDERS) {
      Location l = locationManager.getAllProviders().contains(provider) ? locationManager.getLastKnownLocation(provider) : null;
      // The newer fix wins by its time; for example, a GPS fix at time 1000 and a network fix at
      // time 2000 give the network fix.
      if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
    }
    return best;
  }

  private boolean hasPermission() {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }
}
