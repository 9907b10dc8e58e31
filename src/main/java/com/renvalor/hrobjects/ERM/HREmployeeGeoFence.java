/*
 * Turns one employee's stored geofence record into a fence shape and into a stamp position that
 * stamp code can match against. Fields come either from the database through list() or from a
 * protobuf record through fromProto, which fills the key first and then the data. The private
 * check() derives center, polygon and behaviour from the raw fields once, on the first call to
 * getBehaviour, getCenter, getPolygon or getRadius, and hasGeoFence and isValidFor reach it
 * through getBehaviour. The checked flag shares that result with every later call.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrobjects.dao.HREmployeeGeoFenceDAO;
import com.renvalor.hrprotobuf.erm.HrErmData;

import java.util.ArrayList;
import java.util.List;

/**
 * An employee's geofence record. It serves both as an IGeoFence and as a stamp position of kind POSITION_KIND_GEOFENCE.
 * The fence shape is worked out lazily from the raw record fields.
 */
@SuppressWarnings({ "UnusedReturnValue", "RedundantSuppression" })
public class HREmployeeGeoFence extends HREmployeeGeoFenceDAO implements IGeoFence, IHRStamp_Position
{
    // Starts as BEHAVIOUR_NONE and only check() raises it, to BEHAVIOUR_POLYGON or
    // BEHAVIOUR_CIRCLE.
    protected int           behaviour = BEHAVIOUR_NONE;
    protected IGeoPoint     center = null;
    protected List<IGeoPoint> polygon = null;
    // Once true, check() returns at once, so the shape reflects the field values present at the
    // first call that ran check().
    private boolean         checked = false;

    // Returns this subclass, so objects created through factoryNew carry the geofence and position
    // methods.
    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeGeoFence();
    }

    // Turns stamp_direction_value, which setDataFromProto stores as an app code, back into the
    // Direction enum.
    protected IHRStamp.Direction getStampDirection()
    {
        return IHRStamp.Direction.fromAppCode(stamp_direction_value);
    }
    // Same mapping for stamp_type_value, back into StampType.
    protected IHRStamp.StampType getStampType()
    {
        return IHRStamp.StampType.fromAppCode(stamp_type_value);
    }

    // Example: latitude 45, longitude 9, distance 200, geo_type 1 gives center (45, 9) and, if
    // that point is consistent, BEHAVIOUR_CIRCLE with radius 200.
    private void check()
    {
        if (!this.checked)
        {
            // All three values at zero means no fence is configured, so BEHAVIOUR_NONE disables every
            // check.
            if (this.latitude == 0 && this.longitude == 0 && this.distance == 0)
            {
                this.behaviour = BEHAVIOUR_NONE;
            }
            else
            {
                // A record with latitude and longitude at zero but a non-zero distance still
                // reaches this switch. Values other than 0 and 1 leave no shape.
                switch (this.geo_type)
                {
                    // rectangle bounded by min/max latitude and longitude
                    case 0:
                        // isGood collects the consistency of the center and of all four corners.
                        // If any point is inconsistent, behaviour stays BEHAVIOUR_NONE, although center and
                        // polygon are still filled.
                        boolean isGood = true;
                        // The rectangle also gets a center from latitude/longitude, not from the
                        // corner midpoints, and getPositionFor ranks fences by distance to this
                        // point.
                        this.center = new GeoPoint(this.latitude, this.longitude);
                        isGood = isGood && this.center.isConsistent();
                        // Corners follow the perimeter. For latitude 45..46 and longitude 9..10
                        // they are (45,9), (45,10), (46,10), (46,9).
                        this.polygon = new ArrayList<>();
                        IGeoPoint ll = new GeoPoint(this.latitude_min, this.longitude_min);
                        this.polygon.add(ll);
                        isGood = isGood && ll.isConsistent();
                        IGeoPoint lu = new GeoPoint(this.latitude_min, this.longitude_max);
                        this.polygon.add(lu);
                        isGood = isGood && lu.isConsistent();
                        IGeoPoint uu = new GeoPoint(this.latitude_max, this.longitude_max);
                        this.polygon.add(uu);
                        isGood = isGood && uu.isConsistent();
                        IGeoPoint ul = new GeoPoint(this.latitude_max, this.longitude_min);
                        this.polygon.add(ul);
                        isGood = isGood && ul.isConsistent();
                        // BEHAVIOUR_POLYGON means rectangle and BEHAVIOUR_CIRCLE means circle. The min/max getters and
                        // isValidFor rely on these values.
                        if (isGood)
                            this.behaviour = BEHAVIOUR_POLYGON;
                        break;

                    // circle around the center
                    case 1:
                        // The circle case fills no polygon, so getPolygon returns null for
                        // circles.
                        this.center = new GeoPoint(this.latitude, this.longitude);
                        if (this.center.isConsistent())
                            this.behaviour = BEHAVIOUR_CIRCLE;
                        break;

                    default:
                        this.behaviour = BEHAVIOUR_NONE;
                        break;
                }
            }
            // Set on every path, including the no-fence branch, so a record without a fence is not
            // evaluated again.
            this.checked = true;
        }
    }

    /*
     * IGeoFence
     */

    @Override
    public int getBehaviour()
    {
        this.check();
        return this.behaviour;
    }
    @Override
    public IGeoPoint getCenter()
    {
        this.check();
        return this.center;
    }
    @Override
    public List<IGeoPoint> getPolygon()
    {
        this.check();
        return this.polygon;
    }
    @Override
    public double getRadius()
    {
        this.check();
        // Returns the raw distance field whatever the behaviour. isValidFor compares it with the
        // haversine distance for circles.
        return this.distance;
    }
    // The four bound getters read behaviour without calling check(). Until another getter has run
    // check(), behaviour is BEHAVIOUR_NONE and the starting value is returned unchanged.
    @Override
    public double  getMaxLatitude()
    {
        // With the corners (45,9), (45,10), (46,10), (46,9), the maximum starts at -85 and ends at
        // 46. The other three bounds work the same way from their own starting values.
        double res = -85.0;
        if (this.behaviour == BEHAVIOUR_POLYGON)
            for (IGeoPoint point : this.polygon)
                res = Math.max(res, point.getLatitude());
        return res;
    }
    @Override
    public double  getMaxLongitude()
    {
        double res = -180.0;
        if (this.behaviour == BEHAVIOUR_POLYGON)
            for (IGeoPoint point : this.polygon)
                res = Math.max(res, point.getLongitude());
        return res;
    }
    @Override
    public double  getMinLatitude()
    {
        double res = 85.0;
        if (this.behaviour == BEHAVIOUR_POLYGON)
            for (IGeoPoint point : this.polygon)
                res = Math.min(res, point.getLatitude());
        return res;
    }
    @Override
    public double  getMinLongitude()
    {
        double res = 180.0;
        if (this.behaviour == BEHAVIOUR_POLYGON)
            for (IGeoPoint point : this.polygon)
                res = Math.min(res, point.getLongitude());
        return res;
    }

    /*
     * IHRStamp_Position
     */

    @Override
    public String getPositionTitle(Context context)
    {
        // The description becomes the title and the notes become the address.
        return this.getDescription();
    }
    @Override
    public String getPositionAddress(Context context)
    {
        return this.getNotes();
    }
    @Override
    public IGeoFence getGeoFence()
    {
        // The record is its own fence, because it implements IGeoFence.
        return this;
    }
    @Override
    public int getPositionKind()
    {
        // POSITION_KIND_GEOFENCE marks a geofence position. Stations return POSITION_KIND_STATION.
        return POSITION_KIND_GEOFENCE;
    }
    @Override
    public boolean hasGeoFence()
    {
        // Goes through getBehaviour, so this call can trigger check().
        return this.getBehaviour() != BEHAVIOUR_NONE;
    }

    /*
     * specific methods
     */

    public boolean isValidFor(IGeoPoint geoPoint)
    {
        // The test is chosen by geo_type once behaviour is not BEHAVIOUR_NONE. Rectangle bounds
        // are inclusive, so with latitude 45..46 and longitude 9..10 the point (45.5, 10.0) is
        // valid. A circle accepts a point whose haversine distance to the center is at most
        // distance.
        boolean isValid = false;
        if (this.getBehaviour() != BEHAVIOUR_NONE)
        {
            switch (this.geo_type)
            {
                // rectangle
                case 0:
                    isValid = this.latitude_min <= geoPoint.getLatitude() && geoPoint.getLatitude() <= this.latitude_max &&
                            this.longitude_min <= geoPoint.getLongitude() && geoPoint.getLongitude() <= this.longitude_max;
                    break;
                // circle
                case 1:
                    isValid = geoPoint.getHaversineDistance(this.center, true) <= this.distance;
                    break;
            }
        }
        return isValid;
    }
    // An empty tag never matches, even when nfc_tag_id is empty as well.
    public boolean isValidFor(String nfcTagId)
    {
        return ! StringUtilities.isEmpty(nfcTagId) && StringUtilities.Equal(nfcTagId, this.nfc_tag_id);
    }

    // Neither step clears checked, so a shape already derived by check() is kept.
    public void fromProto(HrErmData.ERMGeoFenceRecord prec)
    {
        this.setKeyFromProto(prec.getKey());
        this.setDataFromProto(prec.getData());
    }

    // Identifiers are trimmed, so later comparisons such as the geofence company id in
    // getPositionFor see the values without padding.
    private void setKeyFromProto(HrErmData.ERMGeoFenceIdent key)
    {
        this.company_id = key.getEmployee().getCompanyId().trim();
        this.emp_id = key.getEmployee().getEmployeeId().trim();
        this.geofence_company_id = key.getCompanyId().trim();
        this.geofence_id = key.getGeofenceId().trim();
    }
    private void setDataFromProto(HrErmData.ERMGeoFenceData data)
    {
        this.description    = data.getDescription().trim();
        this.notes          = data.getNotes().trim();
        this.geo_type       = data.getType();
        this.latitude       = data.getLatitude();
        this.longitude      = data.getLongitude();
        this.distance       = data.getDistance();
        this.latitude_max   = data.getLatitudeMax();
        this.latitude_min   = data.getLatitudeMin();
        this.longitude_max  = data.getLongitudeMax();
        this.longitude_min  = data.getLongitudeMin();
        this.nfc_tag_id     = data.getNfcTagId().trim();
        // The HR codes from the message are converted to app codes before storing, which is the
        // form getStampDirection and getStampType read.
        this.stamp_direction_value = IHRStamp.Direction.fromHRcode(data.getStampDirection().trim()).getAppCode();
        this.stamp_type_value      = IHRStamp.StampType.fromHRcodeERM(data.getStampTarget().trim()).getAppCode();
    }

    // Returns every record of one employee, with company id and employee id bound to parameters 0
    // and 1. If the query fails to open, the list comes back empty.
    public static List<HREmployeeGeoFence> list(IHREmpIdent ident, errorInfo err)
    {
        List<HREmployeeGeoFence> list = new ArrayList<>();
        DbIteratorContainer iterator = new DbIteratorContainer();
        StringBuilder sb = new StringBuilder();
        sb.append(HREmployeeGeoFence.getSelectStringSTATIC()).append(" where company_id = ? and emp_id = ?");
        iterator.setQryString(sb.toString());
        DbQuery qry = iterator.getStmtIterate();
        qry.setParameter(ident.getCompanyId(), 0).setParameter(ident.getEmpId(), 1);
        qry.open(err);
        if (err.isAllOk())
        {
            // This first object only starts the iteration. Each iterateOnNew call returns a new
            // object for the next row, or null at the end. An error stops the loop and keeps the
            // rows already added, but not the object returned with the error.
            HREmployeeGeoFence obj = new HREmployeeGeoFence();
            while ((obj = (HREmployeeGeoFence)obj.iterateOnNew(iterator, err)) != null && err.isAllOk())
            {
                list.add(obj);
            }
        }
        return list;
    }
}
