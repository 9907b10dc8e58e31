/*
 * Fills an employee's station record from a protobuf message, key first and then data, and offers
 * it to stamp code through the position interface. Only the description gives position content.
 * Address, geofence and geofence flag are fixed values.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrobjects.dao.HREmployeeStationDAO;
import com.renvalor.hrprotobuf.erm.HrErmData;

/**
 * A station assigned to an employee, shown as a stamp position of kind POSITION_KIND_STATION. It has no address and no
 * geofence.
 */
@SuppressWarnings({"UnusedReturnValue", "RedundantSuppression"})
public class HREmployeeStation extends HREmployeeStationDAO implements IHRStamp_Position
{
    // Returns this subclass, so objects created through factoryNew expose the position methods.
    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeStation();
    }

    /*
     * IHRStamp_Position
     */

    @Override
    public String getPositionTitle(Context context)
    {
        return this.getDescription();
    }
    @Override
    public String getPositionAddress(Context context)
    {
        // An empty string rather than null, so callers can display it directly.
        return "";
    }
    @Override
    public IGeoFence getGeoFence()
    {
        // Always null, matching hasGeoFence returning false, so checking hasGeoFence first avoids
        // handling null.
        return null;
    }
    @Override
    public int getPositionKind()
    {
        return POSITION_KIND_STATION;
    }
    @Override
    public boolean hasGeoFence()
    {
        return false;
    }

    /*
     * specific methods
     */

    public void fromProto(HrErmData.ERMStationRecord prec)
    {
        this.setKeyFromProto(prec.getKey());
        this.setDataFromProto(prec.getData());
    }

    // The four identifiers are trimmed before storing, as in the geofence record.
    private void setKeyFromProto(HrErmData.ERMStationIdent key)
    {
        this.company_id          = key.getEmployee().getCompanyId().trim();
        this.emp_id              = key.getEmployee().getEmployeeId().trim();
        this.terminal_group_id   = key.getTerminalGroupId().trim();
        this.station_id          = key.getStationId().trim();
    }
    private void setDataFromProto(HrErmData.ERMStationData data)
    {
        this.description         = data.getDescription().trim();
        // The message's type is stored as device_type.
        this.device_type         = data.getType().trim();
    }
}
