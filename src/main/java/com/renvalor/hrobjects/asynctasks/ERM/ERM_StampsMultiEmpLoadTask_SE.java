/*
 * Loads stamps for many employees like the parent task, restricted to attendance stamps.
 */
package com.renvalor.hrobjects.asynctasks.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsMultiLoadTask_SE;

import java.util.Collections;

public class ERM_StampsMultiEmpLoadTask_SE extends HR_StampsMultiLoadTask_SE {

    public ERM_StampsMultiEmpLoadTask_SE(int pEmpId, IHRDateRange pDr) {
        super(pEmpId, pDr);
    }


    @Override
    protected void populateData(errorInfo error) {
        // Passes a one-element immutable list, so only attendance stamps are added.
        super.addStampsByType(Collections.singletonList(IHRStamp.StampType.Attendance), error);
    }

}
