/*
 * A latitude/longitude point that can be parceled, written to and read from JSON, measured against
 * other points and formatted as ISO 6709 or decimal text.
 */
package com.renvalor.commoninterfaces.geopoint;

import android.os.Parcelable;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;

/** A latitude / longitude point. */
public interface IGeoPoint extends Parcelable, JSONSerializable, JSONDeserializable {
  boolean isConsistent();

  double getLatitude();

  double getLongitude();

  double getHaversineDistance(IGeoPoint p, boolean useKM);

  boolean isGeoPointWithinDistance(IGeoPoint target, double radiusKM);

  float getGeoPointDistance(IGeoPoint target);

  String toISO6709();

  String getLatitudeString(int decimals);

  String getLongitudeString(int decimals);

  /** The ISO 6709 text stored in the database. */
  String toDbField();

  String toString(int decimals);

  /**
   * Declaring IGeoPoint instead of Object as the return type lets callers clone without a cast.
   */
  IGeoPoint clone();
}
