/*
 * Declares the attendance stamp factory contract: build a stamp from the implementation's own
 * data, and validate it against a list of stamps.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

public abstract class HRAbsAttendanceStampFactory extends HRAbsStampFactory {
    public abstract void validateStamp(List<HRStampData> stampList, errorInfo info, errorInfo internalError);
    public abstract HRStampData createStamp();
    protected abstract void setEmployeeData(HRStampData stampData);
}
