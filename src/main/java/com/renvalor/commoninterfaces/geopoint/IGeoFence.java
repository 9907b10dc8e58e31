package com.renvalor.commoninterfaces.geopoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * A fence is either a circle, given by center and radius, or a polygon with its latitude and
 * longitude bounds; BEHAVIOUR_NONE means neither applies.
 */
public interface IGeoFence {

    @Retention(RetentionPolicy.SOURCE)
    @interface Behaviour {}

    int BEHAVIOUR_NONE = 0;
    int BEHAVIOUR_POLYGON = 1;
    int BEHAVIOUR_CIRCLE = 2;

    /**
     * Latitude limits stop at 85 degrees rather than the geographic 90, while longitude covers the
     * full 180.
     */
    double MIN_LATITUDE_VALUE = -85.0;
    double MAX_LATITUDE_VALUE = 85.0;

    double MIN_LONGITUDE_VALUE = -180.0;
    double MAX_LONGITUDE_VALUE = 180.0;

    /**
     * Returns one of the BEHAVIOUR_* values; read only the getters that match it.
     */
    @Behaviour int getBehaviour();

    /**
     * @return center of the geofence, allowed only when behaviour is BEHAVIOUR_CIRCLE.
     */
    IGeoPoint getCenter();

    /**
     * @return radius of the geofence, allowed only when behaviour is BEHAVIOUR_CIRCLE.
     */
    double getRadius();

    /**
     * @return the border of the geofence, allowed only when behaviour is BEHAVIOUR_POLYGON.
     */
    List<IGeoPoint> getPolygon();

    /**
     * @return the minimum latitude within the fence, allowed only when behaviour is
     * BEHAVIOUR_POLYGON.
     */
    double getMinLatitude();

    /**
     * @return the maximum latitude within the fence, allowed only when behaviour is
     * BEHAVIOUR_POLYGON.
     */
    double getMaxLatitude();

    /**
     * @return the minimum longitude within the fence, allowed only when behaviour is
     * BEHAVIOUR_POLYGON.
     */
    double getMinLongitude();

    /**
     * @return the maximum longitude within the fence, allowed only when behaviour is
     * BEHAVIOUR_POLYGON.
     */
    double getMaxLongitude();

}
