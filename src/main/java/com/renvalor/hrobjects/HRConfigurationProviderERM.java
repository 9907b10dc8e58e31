/*
 * Stamps provider that factory creates for modules AP010, AP011 and AP012. It offers only
 * attendance enter and exit stamps. Every production flag is false, the production load task and
 * entities manager are null, and the mixed load task is simply the attendance one. Position and
 * date-time validation queries are forwarded to HRModuleConfigERM_Stamps, each keyed by the logged
 * employee's identity from the config. Only an AP010 module may add stamps.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.IHRStampsTimeReliabilityChecker;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_Stamps;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_StampsSingleEmpLoadTask_SE;

public class HRConfigurationProviderERM extends HRConfigurationProvider implements IHRStampsConfigurationProvider, IHRStampsSingleEmpLoadTaskFactory {
    /**
     * One checker per provider instance, handed out unchanged by getTimeReliabilityChecker.
     */
    private final IHRStampsTimeReliabilityChecker dateTimeReliabilityChecker = new HRStampsTimeReliabilityChecker();

    @Override
    public HRModuleConfigERM_Stamps getModuleConfig() {
        // Narrows the cached config. This fails with ClassCastException if the module's config is
        // not HRModuleConfigERM_Stamps.
        return (HRModuleConfigERM_Stamps) config;
    }

    @Override
    public boolean hasAttendanceEnter() { return true; }

    @Override
    public boolean hasAttendanceExit() { return true; }

    @Override
    public ERM_StampsSingleEmpLoadTask_SE getAttendanceStampsSingleEmpLoadTask(IHREmpIdent empIdent, IHRDateRange range) {
        // A new task is built on every call, carrying the employee identity and date range as
        // given.
        return new ERM_StampsSingleEmpLoadTask_SE(empIdent, range);
    }

    @Override
    public boolean hasProductionStart() {
        return false;
    }

    @Override
    public boolean hasProductionEnd() {
        return false;
    }

    @Override
    public boolean hasProductionGenericEnd() {
        return false;
    }

    @Override
    public boolean hasProductionQtyWorked() {
        return false;
    }

    @Override
    public boolean hasProductionQtyDiscarded() {
        return false;
    }

    @Override
    public boolean hasProductionNotes() {
        return false;
    }

    @Override
    public boolean hasHideStampsReview() {
        return false;
    }

    @Override
    public boolean hasGTLEntities() {
        return false;
    }

    @Override
    public ERM_StampsSingleEmpLoadTask_SE getProductionStampsSingleEmpLoadTask(IHREmpIdent empIdent, IHRDateRange range) {
        // Null, consistent with every hasProduction flag above being false.
        return null;
    }

    @Override
    public ERM_StampsSingleEmpLoadTask_SE getMixedStampsSingleEmpLoadTask(IHREmpIdent empIdent, IHRDateRange range) {
        // Mixed loading reduces to attendance loading, since attendance is the only stamp kind
        // this provider enables.
        return getAttendanceStampsSingleEmpLoadTask(empIdent, range);
    }

    @Override
    public HREntitiesMgr getEntitiesManager() {
        // Null, matching hasGTLEntities returning false.
        return null;
    }

    @Override
    public IHREmpIdent getLoggedEmpIdent() {
        // Null when no person is logged. When person info exists, getEmpInfo() is dereferenced
        // without a null check.
        return config.getLoggedPersonInfo() != null ? config.getLoggedPersonInfo().getEmpInfo().getEmpIdent() : null;
    }

    @Override
    public boolean canAddStamp() {
        // Compares the module's getCode() with AP010 through StringUtilities.Equal. Any other code
        // gets false, even though factory builds this class for three codes.
        return StringUtilities.Equal(module.getCode(), "AP010");
    }

    @Override
    public boolean allowProductionStartAttendance() {
        return false;
    }

    @Override
    public boolean allowProductionEndAttendance() {
        return false;
    }

    @Override
    public boolean allowProductionEntitiesOnlyByQrCode() {
        return false;
    }

    @Override
    public boolean allowProductionGenericEndAttendance() {
        return false;
    }

    @Override
    public boolean allowProductionUnknownNfc() {
        return false;
    }

    @Override
    public boolean shouldProductionEndFillEntities() {
        return false;
    }

    @Override
    public boolean canChangeProductionStartAttendance() {
        return false;
    }

    @Override
    public boolean getPresetProductionStartAttendance() {
        return false;
    }

    @Override
    public boolean canChangeProductionEndAttendance() {
        return false;
    }

    @Override
    public boolean getPresetProductionEndAttendance() {
        return false;
    }

    @Override
    public boolean canChangeProductionGenericEndAttendance() {
        return false;
    }

    @Override
    public boolean getPresetProductionGenericEndAttendance() {
        return false;
    }

    @Override
    public boolean hasPositionValidationGeoPoint() {
        // This and the following validation methods pass getLoggedEmpIdent(), which may be null,
        // and leave the answer to the ERM module config.
        return getModuleConfig().hasPositionValidationGeoPoint(getLoggedEmpIdent());
    }

    @Override
    public boolean hasPositionValidationNfcTag() {
        return getModuleConfig().hasPositionValidationNfcTag(getLoggedEmpIdent());
    }

    @Override
    public String decodeUID(String UID) {
        return getModuleConfig().decodeUID(getLoggedEmpIdent(), UID);
    }

    @Override
    public boolean hasMandatoryPositionValidationWarning() {
        return getModuleConfig().hasMandatoryPositionValidationWarning(getLoggedEmpIdent());
    }

    @Override
    public IHRStamp_Position getPositionFor(IGeoPoint gp) {
        return getModuleConfig().getPositionFor(getLoggedEmpIdent(), gp);
    }

    /**
     * Overload keyed by an NFC-style UID string rather than a geo point; both overloads resolve
     * against the logged employee.
     */
    @Override
    public IHRStamp_Position getPositionFor(String UID) {
        return getModuleConfig().getPositionFor(getLoggedEmpIdent(), UID);
    }

    @Override
    public boolean hasDateTimeValidation() {
        return getModuleConfig().hasDateTimeValidation(getLoggedEmpIdent());
    }

    @Override
    public boolean hasMandatoryDateTimeValidation() {
        return getModuleConfig().hasMandatoryDateTimeValidation(getLoggedEmpIdent());
    }

    @Override
    public IHRStampsTimeReliabilityChecker getTimeReliabilityChecker() {
        // Returns the same instance on every call.
        return dateTimeReliabilityChecker;
    }
}
