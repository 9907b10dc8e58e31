/*
 * Writes the geo fences and stations from a positions response into their tables, then registers
 * both tables for sync for each requested employee. Each table reuses one record, which is
 * emptied, filled from its proto and replaced row by row. After a failure the first loop stops,
 * the second stops at once, and sync registration is skipped.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.ERM.HREmployeeGeoFence;
import com.renvalor.hrobjects.ERM.HREmployeeStation;
import com.renvalor.hrprotobuf.erm.HrErmData;
import com.renvalor.hrprotobuf.erm.HrWsErmGetPositions;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

import java.util.List;

public class HRwsERMGetPositionsParser extends ZWebServiceParser<HRwsERMGetPositionsResponse>
{
    @Override
    public void parseResponse(HRwsERMGetPositionsResponse i_response, DbSyncContext i_syncContext, IProgressPublisher i_progressPublisher, errorInfo i_timing) throws Exception
    {
        super.parseResponse(i_response, i_syncContext, i_progressPublisher, i_timing);
        if (i_timing.isAllOk())
        {
            HREmployeeGeoFence geoFence = new HREmployeeGeoFence();
            // One reused record per table: the stamp is set once; emptyValues leaves it, so every
            // row keeps it.
            i_syncContext.setSyncStamp(geoFence);

            HrWsErmGetPositions.ERMGetPositionsResponse response = i_response.getPayload();

            List<HrErmData.ERMGeoFenceRecord> geoFences = response.getGeofencesList();

            for (HrErmData.ERMGeoFenceRecord proto : geoFences)
            {
                if (!i_timing.isAllOk()) break;

                geoFence.emptyValues();
                geoFence.fromProto(proto);
                // An error from doReplace is caught at the top of the next iteration, or after the
                // loop for the last row.
                geoFence.doReplace(i_timing);
            }

            HREmployeeStation station = new HREmployeeStation();
            i_syncContext.setSyncStamp(station);

            List<HrErmData.ERMStationRecord> stations = response.getStationsList();

            for (HrErmData.ERMStationRecord proto : stations)
            {
                if (!i_timing.isAllOk()) break;

                station.emptyValues();
                station.fromProto(proto);
                station.doReplace(i_timing);
            }

            // Tables are registered only when every row was written.
            if (!i_timing.isAllOk()) return;

            // The loop runs over the requested employees, not the returned rows. An employee with
            // no fences or stations still gets both tables registered, so two employees give four
            // registrations.
            for (IHREmpIdent empIdent : i_response.getEmpIdentList().getEmpIdents())
            {
                i_syncContext.getSyncManager().addSyncTable(HREmployeeGeoFence.getTableNameSTATIC(), empIdent.getCompanyId(), empIdent.getEmpId());
                i_syncContext.getSyncManager().addSyncTable(HREmployeeStation .getTableNameSTATIC(), empIdent.getCompanyId(), empIdent.getEmpId());
            }
        }
    }
}
