package com.renvalor.commoninterfaces.geopoint;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;

/** A point of interest shown on a map, optionally tied to a moment. */
public interface IMapPoint {
  boolean isValidPoint();

  String getPOITitle(Context ctx);

  String getPOISubtitle(Context ctx);

  String getPOIFullAddress(Context ctx);

  IGeoPoint getGeoPoint();

  boolean hasTimeCoordinate();

  IHRDateTime getMapPointDateTime();
}
