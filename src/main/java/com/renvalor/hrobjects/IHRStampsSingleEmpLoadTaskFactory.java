/*
 * Supplies single-employee load tasks for production, attendance or mixed stamps. It also exposes
 * the logged-in employee's identity, which callers can pass back in as the employee to load.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsSingleEmpLoadTask_SE;

public interface IHRStampsSingleEmpLoadTaskFactory
{
    IHREmpIdent getLoggedEmpIdent();
    HR_StampsSingleEmpLoadTask_SE getProductionStampsSingleEmpLoadTask(IHREmpIdent a_empIdent, IHRDateRange range);
    HR_StampsSingleEmpLoadTask_SE getAttendanceStampsSingleEmpLoadTask(IHREmpIdent a_empIdent, IHRDateRange range);
    HR_StampsSingleEmpLoadTask_SE getMixedStampsSingleEmpLoadTask(IHREmpIdent a_empIdent, IHRDateRange range);
}
