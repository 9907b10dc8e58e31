/*
 * Base for stamp factories, holding the shared lookup for an attendance stamp in the same minute.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.List;

public abstract class HRAbsStampFactory {

    /**
     * Checks the supplied list first and falls back to the stored stamps only when the list has no
     * match. A null list skips straight to the stored lookup. Null identity or time adds an
     * internal error and returns null, so callers must check internalError before trusting a null
     * result.
     */
    protected static HRStampData getAttendanceStampInSameMinute(IHREmpIdent empIdent, IHRDateTime dateTime, List<HRStampData> stampList, errorInfo internalError) {
        HRStampData stamp = null;
        if (empIdent == null || dateTime == null) {
            internalError.addError("Invalid parameters");
        } else {
            if (stampList != null){
                stamp = HRStampData.getAttendanceStampInSameMinuteFromList(stampList, empIdent, dateTime);
            }

            if (stamp == null) {
                stamp = HRStampData.getAttendanceStampInSameMinute(empIdent, dateTime, internalError);
            }
        }
        return stamp;
    }
}
