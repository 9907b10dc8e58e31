package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsMultiLoadTask_SE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Specific subclass of HR_StampsMultiLoadTask_SE that extends the range to consider several stamp types.
 */
public class GTL_StampsMultiLoadTask_SE extends HR_StampsMultiLoadTask_SE {
    /**
     * The StampTypes to use for all employees
     */
    private Set<IHRStamp.StampType> stampsType;

    /**
     * Constructor with a single StampType.
     *
     * @param userID    the ID of the user
     * @param dRange    the IHRDateRange to use for filtering the query
     * @param stampType the StampType to use for every employee
     */
    public GTL_StampsMultiLoadTask_SE(int userID, IHRDateRange dRange, IHRStamp.StampType stampType) {
        super(userID, dRange);
        // A single type is wrapped in a mutable set so both constructors leave the same kind of
        // field.
        stampsType = new HashSet<>(Collections.singleton(stampType));
    }

    public GTL_StampsMultiLoadTask_SE(int userID, IHRDateRange dRange, Set<IHRStamp.StampType> stampTypes){
        super(userID, dRange);
        // The caller's set is kept by reference, so changes made to it before the task runs change
        // which types are loaded.
        stampsType = stampTypes;
    }

    /**
     * Concrete implementation for populating the data. Populates the data looking for all existing stamps for
     * all persons involved, in the task IHRDateRange and with the StampTypes
     *
     * @param initErrors the errorInfo reference for checking errors.
     */
    @Override
    protected void populateData(errorInfo initErrors) {
        // All types go in one call; the list order follows the set's iteration order.
        super.addStampsByType(new ArrayList<>(stampsType), initErrors);
    }
}
