/*
 * Declares the production stamp factory contract, where building and validating a stamp both need
 * a company configuration and an entities manager passed in on each call.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.GTL.HRCompanyConfigGTL;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;

import java.util.List;

public abstract class HRAbsProductionStampFactory extends HRAbsStampFactory {
    public abstract void validateStamp(HRCompanyConfigGTL hrCompanyConfigGTL, HREntitiesMgr entitiesMgr, List<HRStampData> stampList, errorInfo info, errorInfo internalError);
    public abstract HRStampData createStamp(HRCompanyConfigGTL hrCompanyConfigGTL, HREntitiesMgr entitiesMgr);
    protected abstract void setEmployeeData(HRStampData stampData);
}
