/*
 * Stamp loader bound to one employee and date range; subclasses call addStampsByType from
 * populateData, once per stamp type, and each call appends that type's stamps for empIdent within
 * dateRange.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRStampData;

public abstract class HR_StampsSingleEmpLoadTask_SE extends HR_StampsLoadTask_SE {
    protected final IHREmpIdent empIdent;
    protected final IHRDateRange dateRange;

    public HR_StampsSingleEmpLoadTask_SE(IHREmpIdent empIdent, IHRDateRange dateRange) {
        this.empIdent = empIdent;
        this.dateRange = dateRange;
    }

    /**
     * Appends in call order; any sorting happens afterwards in doInBackground, and only when a
     * comparator is set.
     */
    protected void addStampsByType(IHRStamp.StampType type, errorInfo errorInfo) {
        stamps.addAll(HRStampData.listEmployeeStamps(type, empIdent, dateRange, errorInfo));
    }
}
