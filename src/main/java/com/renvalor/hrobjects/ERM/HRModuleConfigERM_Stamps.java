/*
 * Adds stamp position and time validation to the ERM config. After the base load, it stores each
 * valid employee's geofence list, and it answers validation questions from the codes in the
 * employee config. A GPS point or NFC tag is resolved to one of the employee's geofences, first
 * among fences of the employee's own company and then among those marked "000000". NFC identifiers
 * are normalised through decodeUID according to the employee's NFC read code.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.badge.Badge;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.enums.HRvalues;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class HRModuleConfigERM_Stamps extends HRModuleConfigERM
{
    // Filled by loadConfig. An employee with no records maps to an empty list.
    private HashMap<IHREmpIdent, List<HREmployeeGeoFence>> employee_geofences;

    /*
     * Employee config methods
     */

    public boolean hasPositionValidationGeoPoint(IHREmpIdent empIdent)
    {
        // Codes 1 and 2 enable geofence validation. Code 2 is also the value
        // hasMandatoryPositionValidationWarning requires.
        HREmployeeConfigERM config = this.getEmployeeConfig(empIdent);
        return config != null
                && (config.getGeofenceCheckBehaviour() == 1
                || config.getGeofenceCheckBehaviour() == 2);
    }
    public boolean hasPositionValidationNfcTag(IHREmpIdent empIdent)
    {
        // Both the NFC read code and the geofence check code must be non-zero.
        HREmployeeConfigERM config = this.getEmployeeConfig(empIdent);
        return config != null
                && config.getNfcReadBehaviour() != 0
                && config.getGeofenceCheckBehaviour() != 0;
    }
    public String decodeUID(IHREmpIdent empIdent, String nfcId)
    {
        HREmployeeConfigERM config = this.getEmployeeConfig(empIdent);
        if (config != null)
        {
            // 0: raw text, 1: decoded through Badge
            int fmt = -1;
            // Read code 1 selects the raw format and code 2 the Badge format. Any other code
            // leaves fmt at -1, so res stays null.
            switch (config.getNfcReadBehaviour())
            {
                case 1:
                    fmt = 0;
                    break;
                case 2:
                    fmt = 1;
                    break;
            }
            String res = null;
            // The raw format only trims and upper-cases, so " 04a1b2 " becomes "04A1B2".
            if (fmt == 0)
                res = nfcId.trim().toUpperCase();
            else if (fmt == 1)
            {
                try
                {
                    // An exception from decoding is logged and the method returns null.
                    res = HRvalues.HRMasterDB.normalize(Badge.decodeUID(nfcId, fmt), 15);
                }
                catch (Exception e)
                {
                    Logger.Log(e);
                }
            }
            return res;
        }
        return null;
    }
    public boolean hasMandatoryPositionValidationWarning(IHREmpIdent empIdent)
    {
        HREmployeeConfigERM config = this.getEmployeeConfig(empIdent);
        return config != null
                && config.getGeofenceCheckBehaviour() == 2
                && config.getGeofenceWarningMessage();
    }

    protected IHRStamp_Position getPositionFor(IHREmpIdent empIdent, IGeoPoint geoPoint, String geofenceCompanyId)
    {
        IHRStamp_Position res = null;
        // Among fences of the given company that contain the point, the one whose center is
        // nearest wins. With centers at 120 and 80 from the point, the second is chosen. An
        // inconsistent point, or an employee missing from the map, gives null.
        double distance = 0;
        if (geoPoint.isConsistent() && this.employee_geofences.containsKey(empIdent))
        {
            double curdist;
            for (HREmployeeGeoFence egeo : this.employee_geofences.get(empIdent))
            {
                if (StringUtilities.Equal(egeo.getGeofenceCompanyId(), geofenceCompanyId) && egeo.isValidFor(geoPoint))
                {
                    curdist = geoPoint.getHaversineDistance(egeo.getCenter(), true);
                    if (res == null || curdist < distance)
                    {
                        res = egeo;
                        distance = curdist;
                    }
                }
            }
        }
        return res;
    }
    protected IHRStamp_Position getPositionFor(IHREmpIdent empIdent, String nfcTagId, String geofenceCompanyId)
    {
        HREmployeeGeoFence res = null;
        // Every matching fence is counted, so a tag shared by two fences gives no position.
        int found = 0;
        if (! StringUtilities.isEmpty(nfcTagId) && this.employee_geofences.containsKey(empIdent))
            for (HREmployeeGeoFence egeo : this.employee_geofences.get(empIdent))
                if (StringUtilities.Equal(egeo.getGeofenceCompanyId(), geofenceCompanyId)
                        && egeo.isValidFor(nfcTagId))
                {
                    res = egeo;
                    found += 1;
                }
        // if multiple tags are found, it's considered an error
        return found > 1 ? null : res;
    }
    public IHRStamp_Position getPositionFor(IHREmpIdent empIdent, IGeoPoint geoPoint)
    {
        IHRStamp_Position pos = this.getPositionFor(empIdent, geoPoint, empIdent.getCompanyId());
        // The "000000" fences are searched only when none of the employee's own company matches.
        if (pos == null) pos = this.getPositionFor(empIdent, geoPoint, "000000");
        return pos;
    }
    public IHRStamp_Position getPositionFor(IHREmpIdent empIdent, String nfcTagId)
    {
        IHRStamp_Position pos = this.getPositionFor(empIdent, nfcTagId, empIdent.getCompanyId());
        // An ambiguous tag within the employee's own company also falls through to the "000000"
        // search.
        if (pos == null) pos = this.getPositionFor(empIdent, nfcTagId, "000000");
        return pos;
    }

    public boolean hasDateTimeValidation(IHREmpIdent empIdent)
    {
        HREmployeeConfigERM config = this.getEmployeeConfig(empIdent);
        // Time codes 1 and 2 enable the check. Only code 2 makes it mandatory, as tested below.
        return config != null
                && (config.getTimeCheckBehaviour() == 1
                    || config.getTimeCheckBehaviour() == 2);
    }
    public boolean hasMandatoryDateTimeValidation(IHREmpIdent empIdent)
    {
        HREmployeeConfigERM config = this.getEmployeeConfig(empIdent);
        return config != null
                && config.getTimeCheckBehaviour() == 2;
    }

    /*
     * Load / sync / fileloads methods
     */

    @Override
    protected void loadConfig(errorInfo err)
    {
        super.loadConfig(err);
        if (err.isAllOk())
        {
            // Rebuilt only after a clean base load. An error for one employee ends the loop,
            // leaving the map with the employees loaded so far.
            this.employee_geofences = new HashMap<>();
            if (this.hasValidEmployees())
            {
                List<HREmployeeGeoFence> employeeGeolist = null;
                for (IHREmployee emp : this.getValidEmployees())
                {
                    employeeGeolist = HREmployeeGeoFence.list(emp.getEmpIdent(), err);
                    if (! err.isAllOk())
                        break;
                    this.employee_geofences.put(emp.getEmpIdent(), employeeGeolist);
                }
            }
        }
    }
}
