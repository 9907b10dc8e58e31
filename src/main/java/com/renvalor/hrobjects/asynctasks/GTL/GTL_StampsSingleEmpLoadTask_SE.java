package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsSingleEmpLoadTask_SE;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Specific subclass of HR_StampsSingleEmpLoadTask_SE that extends the range to consider several stamp types.
 */
public class GTL_StampsSingleEmpLoadTask_SE extends HR_StampsSingleEmpLoadTask_SE {
    /**
     * The StampTypes to use for every employee
     */
    private Set<IHRStamp.StampType> stampsType;

    public GTL_StampsSingleEmpLoadTask_SE(IHREmpIdent empIdent, IHRDateRange dRange, IHRStamp.StampType stampType) {
        super(empIdent, dRange);
        // A single type is wrapped in a set so populateData handles both constructors the same
        // way.
        stampsType = new HashSet<>(Collections.singleton(stampType));
    }

    public GTL_StampsSingleEmpLoadTask_SE(IHREmpIdent empIdent, IHRDateRange dRange, Set<IHRStamp.StampType> stampTypes){
        super(empIdent, dRange);
        // The caller's set is kept by reference, not copied.
        stampsType = stampTypes;
    }

    /**
     * Concrete implementation for populating the data. Populates the data looking for all existing stamps for
     * the employee, in the task IHRDateRange and with each StampType
     *
     * @param initErrors the errorInfo reference for checking errors.
     */
    @Override
    protected void populateData(errorInfo initErrors) {
        // One call per type; an empty set loads no stamps and reports no error.
        for (IHRStamp.StampType singleType : stampsType) {
            super.addStampsByType(singleType, initErrors);
        }
    }
}
