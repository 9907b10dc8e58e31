package com.renvalor.commonobjects.net;

import android.content.Context;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Network and server reachability: the device's connection comes from Android's connectivity
 * service, the server's from the outcome of the last web-service call (setStatus). Listeners hear
 * about every change of either. initialize must be called once at application start.
 */
public class ConnectivityManager {
  public static final int STATUS_UNKNOWN = 0;
  /** Last call failed for a network-type reason. */
  public static final int STATUS_OFFLINE = 1;
  /** Server answered that the portal is offline (error 1005). */
  public static final int STATUS_SERVER_OFFLINE = 2;
  /** Last call reached the server. */
  public static final int STATUS_ONLINE = 3;

  public interface OnServerConnectionChangedListener {
    void onServerConnectionChanged(int serverStatus);
  }

  private static final ConnectivityManager instance = new ConnectivityManager();
  private final CopyOnWriteArraySet<OnServerConnectionChangedListener> listeners = new CopyOnWriteArraySet<>();
  private android.net.ConnectivityManager systemManager;
  private volatile int status = STATUS_UNKNOWN;

  private ConnectivityManager() {
  }

  public static ConnectivityManager get() {
    return instance;
  }

  public synchronized void initialize(Context context) {
    if (systemManager != null) {
      return;
    }
    systemManager = (android.net.ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
    systemManager.registerNetworkCallback(request, new android.net.ConnectivityManager.NetworkCallback() {
      @Override
      public void onAvailable(Network network) {
        notifyListeners();
      }

      @Override
      public void onLost(Network network) {
        notifyListeners();
      }
    });
  }

  /** True when the device has a connected network. */
  public boolean isConnected() {
    if (systemManager == null) {
      throw new IllegalStateException("ConnectivityManager not initialized");
    }
    NetworkInfo info = systemManager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /** Connected, and the last server call (if any) did not find the server offline. */
  public boolean isServerAvailable() {
    return isConnected() && status != STATUS_OFFLINE && status != STATUS_SERVER_OFFLINE;
  }

  /** Records the outcome of a server call (one of the STATUS_ values). */
  public void setStatus(int newStatus) {
    int old = status;
    status = newStatus;
    if (old != newStatus) {
      notifyListeners();
    }
  }

  /** A listener equal to one already registered (a model parsed again) takes its place. */
  public void registerServerConnectionChangedListener(OnServerConnectionChangedListener listener) {
    listeners.remove(listener);
    listeners.add(listener);
  }

  private void notifyListeners() {
    for (OnServerConnectionChangedListener listener : listeners) {
      listener.onServerConnectionChanged(status);
    }
  }
}
