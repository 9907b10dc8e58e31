/*
 * Stamp loader bound to one user id and date range; subclasses call addStampsByType from
 * populateData to append stamps of several types fetched in one HRStampData call.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRStampData;

import java.util.List;

public abstract class HR_StampsMultiLoadTask_SE extends HR_StampsLoadTask_SE {
    int userId;
    private IHRDateRange dateRange;

    public HR_StampsMultiLoadTask_SE(int userId, IHRDateRange dateRange) {
        this.userId = userId;
        this.dateRange = dateRange;
    }

    /**
     * Must run after doInBackground has created the stamps list, which means from populateData;
     * before that, stamps is null.
     */
    protected void addStampsByType(List<IHRStamp.StampType> types, errorInfo errorInfo) {
        stamps.addAll(HRStampData.listStampsMulti(types, userId, dateRange, errorInfo));
    }
}
