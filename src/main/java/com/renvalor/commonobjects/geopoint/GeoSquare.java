/*
 * Pair of corner points, both blank at construction; the getters return the live instances, which
 * GeoPoint.InflateKilometers fills in place.
 */
package com.renvalor.commonobjects.geopoint;

public class GeoSquare {

    private GeoPoint BottomLeft;
    private GeoPoint TopRight;

    public GeoSquare() {
        BottomLeft = new GeoPoint();
        TopRight = new GeoPoint();
    }

    public GeoPoint getBottomLeft() {
        return BottomLeft;
    }

    public GeoPoint getTopRight() {
        return TopRight;
    }

}
