/*
 * Stamps provider that factory creates for AP400 and AP401. Its feature flags come from the cached
 * company config, apart from notes (employee config) and stamp hiding (module config). For the
 * start, end and generic end production stamps, a T&A mode from the company config sets both the
 * preset value and whether the user may change it, through two private helpers. It builds
 * single-employee load tasks keyed by employee identity and multi load tasks keyed by user id. The
 * mixed variants build their stamp-type set from the flags. Position validation is limited to geo
 * points, and date-time validation is on but never mandatory.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigGTL;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.IHRStampsTimeReliabilityChecker;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_GTL;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_StampsMultiLoadTask_SE;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_StampsSingleEmpLoadTask_SE;

import java.util.HashSet;
import java.util.Set;

public class HRConfigurationProviderGTL_GTL extends HRConfigurationProviderGTL implements IHRStampsConfigurationProvider, IHRStampsSingleEmpLoadTaskFactory, IHRStampsMultiLoadTaskFactory {
    /**
     * One checker per provider instance, returned by getTimeReliabilityChecker.
     */
    private final IHRStampsTimeReliabilityChecker stampsDateTimeValidator = new HRStampsTimeReliabilityChecker();

    @Override
    public HRModuleConfigGTL_GTL getModuleConfig() {
        return (HRModuleConfigGTL_GTL)config;
    }

    @Override
    public boolean hasHideStampsReview() {
        // Read from the module config, not from company_config like the other flags.
        return getModuleConfig().hasHideStamps();
    }

    @Override
    public boolean hasProductionStart() {
        return company_config.getAllowStampProdStart();
    }

    @Override
    public boolean hasProductionEnd() {
        return company_config.getAllowStampProdEnd();
    }

    @Override
    public boolean hasProductionGenericEnd() {
        return company_config.getAllowStampProdGenericend();
    }

    @Override
    public boolean hasProductionQtyWorked() {
        return company_config.getAllowStampProdQtyWorked();
    }

    @Override
    public boolean hasProductionQtyDiscarded() {
        return company_config.getAllowStampProdQtyDiscarded();
    }

    @Override
    public boolean hasProductionNotes() {
        // The only flag taken from the employee config.
        return employee_config.getAllowSAD();
    }

    @Override
    public boolean hasAttendanceEnter() { return company_config.getAllowStampTandaEnter(); }

    @Override
    public boolean hasAttendanceExit() { return company_config.getAllowStampTandaExit(); }

    @Override
    public boolean hasGTLEntities() { return true; }

    @Override
    public HREntitiesMgr getEntitiesManager() {
        return getModuleConfig().getEntitiesManager();
    }

    @Override
    public boolean allowProductionEntitiesOnlyByQrCode()
    {
        return company_config.getAllowEntitiesOnlyByQrCode();
    }

    @Override
    public boolean allowProductionStartAttendance()
    {
        return company_config.getAllowStampTandaProdStart();
    }

    @Override
    public boolean allowProductionEndAttendance()
    {
        return company_config.getAllowStampTandaProdEnd();
    }

    @Override
    public boolean shouldProductionEndFillEntities() {
        return company_config.getAllowPreFillEntitiesInStampProdEnd();
    }

    @Override
    public boolean allowProductionGenericEndAttendance()
    {
        return company_config.getAllowStampTandaProdGenericend();
    }

    @Override
    public boolean allowProductionUnknownNfc()
    {
        return company_config.getAllowUnknownNfc();
    }

    private boolean getPresetProductionAttendance(IHRCompanyConfigGTL.TandAMode TandAMode)
    {
        // DefaultEnabled and Forced give true. DefaultDisabled gives false, and so does any other
        // value, null included, since == against null is false.
        return  TandAMode == IHRCompanyConfigGTL.TandAMode.DefaultEnabled ||
                TandAMode == IHRCompanyConfigGTL.TandAMode.Forced;
    }

    private boolean canChangeProductionAttendance(IHRCompanyConfigGTL.TandAMode TandAMode)
    {
        // Together with the preset helper: DefaultEnabled is preset and changeable, Forced is
        // preset but fixed, and DefaultDisabled is unset but changeable. Any other value is unset
        // and fixed.
        return TandAMode == IHRCompanyConfigGTL.TandAMode.DefaultDisabled ||
                TandAMode == IHRCompanyConfigGTL.TandAMode.DefaultEnabled;
    }

    @Override
    public boolean getPresetProductionStartAttendance()
    {
        // Each production stamp kind has its own mode in the company config, passed to the shared
        // helpers; the two methods below follow the same pattern for end and generic end.
        return getPresetProductionAttendance(company_config.getStampTandaModeProdStart());
    }

    @Override
    public boolean canChangeProductionStartAttendance()
    {
        return canChangeProductionAttendance(company_config.getStampTandaModeProdStart());
    }

    @Override
    public boolean getPresetProductionEndAttendance()
    {
        return getPresetProductionAttendance(company_config.getStampTandaModeProdEnd());
    }

    @Override
    public boolean canChangeProductionEndAttendance()
    {
        return canChangeProductionAttendance(company_config.getStampTandaModeProdEnd());
    }

    @Override
    public boolean getPresetProductionGenericEndAttendance()
    {
        return getPresetProductionAttendance(company_config.getStampTandaModeProdGenericend());
    }

    @Override
    public boolean canChangeProductionGenericEndAttendance()
    {
        return canChangeProductionAttendance(company_config.getStampTandaModeProdGenericend());
    }

    @Override
    public GTL_StampsSingleEmpLoadTask_SE getProductionStampsSingleEmpLoadTask(IHREmpIdent empIdent, IHRDateRange rangeDate) {
        return new GTL_StampsSingleEmpLoadTask_SE(empIdent, rangeDate, IHRStamp.StampType.Production);
    }

    @Override
    public GTL_StampsSingleEmpLoadTask_SE getAttendanceStampsSingleEmpLoadTask(IHREmpIdent empIdent, IHRDateRange rangeDate) {
        return new GTL_StampsSingleEmpLoadTask_SE(empIdent, rangeDate, IHRStamp.StampType.Attendance);
    }

    @Override
    public GTL_StampsSingleEmpLoadTask_SE getMixedStampsSingleEmpLoadTask(IHREmpIdent empIdent, IHRDateRange rangeDate) {
        // Production is added if any production kind is allowed, and Attendance if enter or exit
        // is. If only attendance enter is allowed, the set is {Attendance}; if every flag is
        // false, the set is empty.
        Set<IHRStamp.StampType> stampTypeSet = new HashSet<>();
        if (hasProductionStart() || hasProductionEnd() || hasProductionGenericEnd()) {
            stampTypeSet.add(IHRStamp.StampType.Production);
        }

        if (hasAttendanceEnter() || hasAttendanceExit()) {
            stampTypeSet.add(IHRStamp.StampType.Attendance);
        }

        return new GTL_StampsSingleEmpLoadTask_SE(empIdent, rangeDate, stampTypeSet);
    }

    @Override
    public IHREmpIdent getLoggedEmpIdent() {
        // Same lookup as the ERM provider: null without logged person info, and no null check on
        // getEmpInfo().
        return config.getLoggedPersonInfo() != null ? config.getLoggedPersonInfo().getEmpInfo().getEmpIdent() : null;
    }

    @Override
    public int getLoggedUserId() {
        // Comes from the app-wide HRAppBasket rather than the module config, and assumes a logged
        // user is present.
        return HRAppBasket.get().getLoggedUser().getUserId();
    }

    @Override
    public GTL_StampsMultiLoadTask_SE getProductionStampsMultiLoadTask(int loggedUserId, IHRDateRange rangeDate) {
        return new GTL_StampsMultiLoadTask_SE(loggedUserId, rangeDate, IHRStamp.StampType.Production);
    }

    @Override
    public GTL_StampsMultiLoadTask_SE getAttendanceStampsMultiLoadTask(int loggedUserId, IHRDateRange rangeDate) {
        return new GTL_StampsMultiLoadTask_SE(loggedUserId, rangeDate, IHRStamp.StampType.Attendance);
    }

    @Override
    public GTL_StampsMultiLoadTask_SE getMixedStampsMultiLoadTask(int loggedUserId, IHRDateRange rangeDate) {
        // Same type selection as getMixedStampsSingleEmpLoadTask, but the task is keyed by user id
        // instead of employee identity.
        Set<IHRStamp.StampType> stampTypeSet = new HashSet<>();
        if (hasProductionStart() || hasProductionEnd() || hasProductionGenericEnd()) {
            stampTypeSet.add(IHRStamp.StampType.Production);
        }

        if (hasAttendanceEnter() || hasAttendanceExit()) {
            stampTypeSet.add(IHRStamp.StampType.Attendance);
        }

        return new GTL_StampsMultiLoadTask_SE(loggedUserId, rangeDate, stampTypeSet);
    }

    @Override
    public IHRStampsTimeReliabilityChecker getTimeReliabilityChecker() {
        return stampsDateTimeValidator;
    }


    @Override
    public boolean canAddStamp() {
        // Always true here, whereas the ERM provider allows adding stamps only for AP010.
        return true;
    }

    @Override
    public boolean hasPositionValidationGeoPoint() {
        // Geo-point validation is reported as on. NFC validation is off, decodeUID gives null, and
        // both getPositionFor overloads below give null, so no configured position is ever
        // resolved by this provider.
        return true;
    }

    @Override
    public boolean hasPositionValidationNfcTag() {
        return false;
    }

    @Override
    public String decodeUID(String UID) {
        return null;
    }

    @Override
    public boolean hasMandatoryPositionValidationWarning() {
        return false;
    }

    @Override
    public IHRStamp_Position getPositionFor(IGeoPoint gp) {
        return null;
    }

    @Override
    public IHRStamp_Position getPositionFor(String UID) {
        return null;
    }

    @Override
    public boolean hasDateTimeValidation() {
        // Date-time validation is always on, and hasMandatoryDateTimeValidation below always
        // reports it as optional.
        return true;
    }

    @Override
    public boolean hasMandatoryDateTimeValidation() {
        return false;
    }
}
