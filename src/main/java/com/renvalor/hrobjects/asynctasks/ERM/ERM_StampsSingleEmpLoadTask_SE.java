/*
 * Loads one employee's stamps like the parent task, restricted to attendance stamps.
 */
package com.renvalor.hrobjects.asynctasks.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsSingleEmpLoadTask_SE;

public class ERM_StampsSingleEmpLoadTask_SE extends HR_StampsSingleEmpLoadTask_SE {


    public ERM_StampsSingleEmpLoadTask_SE(IHREmpIdent pEmpId, IHRDateRange pDr) {
        super(pEmpId, pDr);
    }

    @Override
    protected void populateData(errorInfo error) {
        // Uses the single-type overload, so only attendance stamps are added.
        super.addStampsByType(IHRStamp.StampType.Attendance, error);
    }


}
