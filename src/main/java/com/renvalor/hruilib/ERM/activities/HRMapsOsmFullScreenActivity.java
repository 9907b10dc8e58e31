// Stand-in for the full-screen OSM map: shows the geofence on the plain ZMapView stand-in.
package com.renvalor.hruilib.ERM.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.zcontrolslib.views.mapviews.ZMapView;

/** A geofence on a full-screen map. The fence travels in a MemoryBundle whose key is in the intent. */
public class HRMapsOsmFullScreenActivity extends AppCompatActivity {
  private static final String GEOFENCE_TAG = "geoFence";
  private static final String MEMORY_BUNDLE_KEY_TAG = "geoFenceMemoryBundleKey";
  private IGeoFence geoFence;

  public static Intent getIntentShow(Context context, IGeoFence geoFence) {
    MemoryBundle b = new MemoryBundle();
    b.put(GEOFENCE_TAG, geoFence);
    return new Intent(context, HRMapsOsmFullScreenActivity.class)
        .putExtra(MEMORY_BUNDLE_KEY_TAG, MemoryBundleMap.getInstance().addBundle(b));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int key = savedInstanceState != null ? savedInstanceState.getInt(MEMORY_BUNDLE_KEY_TAG, -1)
        : getIntent().getIntExtra(MEMORY_BUNDLE_KEY_TAG, -1);
    MemoryBundle b = key >= 0 ? MemoryBundleMap.getInstance().removeBundle(key) : null;
    geoFence = b != null ? (IGeoFence) b.get(GEOFENCE_TAG) : null;
    ZMapView map = new ZMapView(this);
    map.setGeoFence(geoFence);
    setContentView(map);
  }

  /** The fence is kept in a new MemoryBundle across recreation. */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    MemoryBundle b = new MemoryBundle();
    b.put(GEOFENCE_TAG, geoFence);
    outState.putInt(MEMORY_BUNDLE_KEY_TAG, MemoryBundleMap.getInstance().addBundle(b));
  }
}
