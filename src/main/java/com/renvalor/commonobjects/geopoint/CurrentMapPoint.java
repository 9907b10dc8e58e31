/*
 * Presents a given geographic point as the user's own position on a map. The title comes from a
 * localized "you are here" string resource, and the subtitle and full address are always null. The
 * point is kept as passed, so isValidPoint only checks that one was supplied, not that its
 * coordinates are consistent.
 */
package com.renvalor.commonobjects.geopoint;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;
import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.datetime.HRDateTime;

public class CurrentMapPoint implements IMapPoint {

    private IGeoPoint geoPoint;

    public CurrentMapPoint(IGeoPoint gp) {
        super();

        geoPoint = gp;
    }

    public static CurrentMapPoint get(IGeoPoint gp) {
        return new CurrentMapPoint(gp);
    }

    //region IMapPoint
    @Override
    public boolean isValidPoint() {
        return geoPoint != null;
    }

    @Override
    public String getPOITitle(Context ctx) {
        return ctx.getResources().getString(R.string.map_you_are_here);
    }

    @Override
    public String getPOISubtitle(Context ctx) {
        return null;
    }

    @Override
    public IGeoPoint getGeoPoint() {
        return geoPoint;
    }

    @Override
    public boolean hasTimeCoordinate() {
        return false;
    }

    @Override
    public IHRDateTime getMapPointDateTime() {
        // Builds a fresh current time on every call, so two calls can differ; hasTimeCoordinate
        // reports false alongside it.
        return HRDateTime.now();
    }
    //endregion

    //region IMapPoint - Extended
    @Override
    public String getPOIFullAddress(Context ctx) { return null; }
    //endregion

}
