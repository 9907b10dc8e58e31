/*
 * Supplies multi-load tasks for production, attendance or mixed stamps, built from a subject id
 * and a date range. The range parameter names suggest how long each range covers.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsMultiLoadTask_SE;

public interface IHRStampsMultiLoadTaskFactory
{
    int getLoggedUserId();

    HR_StampsMultiLoadTask_SE getProductionStampsMultiLoadTask(int a_subjectId, IHRDateRange day_PLUS_2_weeks);
    HR_StampsMultiLoadTask_SE getAttendanceStampsMultiLoadTask(int a_subjectId, IHRDateRange day_PLUS_month);
    HR_StampsMultiLoadTask_SE getMixedStampsMultiLoadTask(int a_subjectId, IHRDateRange day_PLUS_2_weeks_PLUS_month);
}
