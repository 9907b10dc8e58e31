// Stand-in for the OpenStreetMap map fragment: the geofence is drawn by the ZMapView stand-in, the point is shown as text.
package com.renvalor.hruilib.GTL.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zcontrolslib.views.mapviews.ZMapView;

import java.util.Locale;

/** The current point or geofence of a stamp screen, with the given marker icon. */
public class HRMapsOsmFragment extends HRFragment {
  /**
   * Bundle key of the saved point. A geofence is not saved, so after recreation only a point can
   * come back.
   */
  private static final String GEO_POINT_TAG = "geoPoint";

  private IGeoPoint geoPoint;
  private IGeoFence geoFence;
  private Drawable marker;
  private ZMapView mapView;
  private TextView captionView;

  public static HRMapsOsmFragment newInstance() {
    return new HRMapsOsmFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the point only if no setter has already stored a point or fence, so values set by
    // the host take precedence over the saved state.
    if (savedInstanceState != null && geoPoint == null && geoFence == null) geoPoint = savedInstanceState.getParcelable(GEO_POINT_TAG);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LinearLayout root = new LinearLayout(inflater.getContext());
    root.setOrientation(LinearLayout.VERTICAL);
    mapView = new ZMapView(inflater.getContext());
    captionView = new TextView(inflater.getContext());
    captionView.setGravity(Gravity.CENTER);
    captionView.setCompoundDrawablePadding(16);
    // Weight 1 with zero height lets the map fill whatever height the caption below it leaves.
    root.addView(mapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    root.addView(captionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Setters can run before the view exists, and this call shows what they stored.
    render();
    return root;
  }

  @Override
  public void onDestroyView() {
    // The views are dropped, so a setter called after the view is gone reaches render, which
    // returns without touching them.
    mapView = null;
    captionView = null;
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    if (geoPoint != null) outState.putParcelable(GEO_POINT_TAG, geoPoint);
  }

  public void setGeoPoint(IGeoPoint point, Drawable marker) {
    // A point and a geofence exclude each other: setting one clears the other.
    geoPoint = point;
    geoFence = null;
    this.marker = marker;
    render();
  }

  public void setGeoFence(IGeoFence fence, Drawable marker) {
    geoFence = fence;
    geoPoint = null;
    this.marker = marker;
    render();
  }

  public void clearMap() {
    geoPoint = null;
    geoFence = null;
    marker = null;
    render();
  }

  private void render() {
    if (mapView == null) return;
    String text = "";
    // The caption is chosen in priority order: a consistent point, then a circle fence as centre ±
    // radius, then a polygon fence as its latitude and longitude bounds. Anything else leaves the
    // text empty, and the disabled-geolocation string is shown instead. A radius of 150.4 reads "±
    // 150 m".
    if (geoPoint != null && geoPoint.isConsistent()) {
      text = geoPoint.toString(6);
    } else if (geoFence != null && geoFence.getBehaviour() == IGeoFence.BEHAVIOUR_CIRCLE) {
      // Locale.ROOT keeps the decimal point the same whatever the device language.
      text = String.format(Locale.ROOT, "%s ± %.0f m", geoFence.getCenter().toString(6), geoFence.getRadius());
    } else if (geoFence != null && geoFence.getBehaviour() == IGeoFence.BEHAVIOUR_POLYGON) {
      text = String.format(Locale.ROOT, "%.6f…%.6f, %.6f…%.6f", geoFence.getMinLatitude(), geoFence.getMaxLatitude(),
          geoFence.getMinLongitude(), geoFence.getMaxLongitude());
    }
    // The map view gets only geofences. With a point or nothing, it is cleared and the point
    // appears only in the caption.
    if (geoFence != null) mapView.setGeoFence(geoFence);
    else mapView.clearMap();
    captionView.setText(text.isEmpty() ? getString(R.string.stamps__geolocation__disabled) : text);
    // A null marker removes the icon, which is what clearMap leaves.
    captionView.setCompoundDrawablesRelativeWithIntrinsicBounds(marker, null, null, null);
  }
}
