/*
 * Builds an attendance stamp from a data provider and checks it before it is saved. createStamp
 * fills a fresh HRStampData with type, person, direction, time, cause, time reliability and one
 * position source. validateStamp calls createStamp itself, so it always checks the provider's
 * current values, and reports problems into the caller's errorInfo objects. The time reliability
 * checker comes from the configuration provider once, at construction.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.timereliability.ITimeReliabilityChecker;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;

import java.util.List;

public class HRAttendanceStampFactory extends HRAbsAttendanceStampFactory {

    private final IHRStampAttendanceFactoryDataProvider stampFactoryDataProvider;
    private final IHRStampsConfigurationProvider stampConfig;
    private final ITimeReliabilityChecker timeReliabilityChecker;

    public HRAttendanceStampFactory(IHRStampAttendanceFactoryDataProvider stampFactoryDataProvider, IHRStampsConfigurationProvider stampConfig) {
        this.stampFactoryDataProvider = stampFactoryDataProvider;
        this.stampConfig = stampConfig;
        // The checker is fetched once here, so replacing the checker in the configuration later
        // does not affect this factory.
        this.timeReliabilityChecker = stampConfig.getTimeReliabilityChecker();
    }

    @Override
    public HRStampData createStamp() {
        final HRStampData stamp = new HRStampData();

        // Clears any defaults before the setters run, so a field the provider does not supply
        // stays empty.
        stamp.emptyValues();
        stamp.setStampType(IHRStamp.StampType.Attendance);
        // Person data goes through this overridable hook, which lets a subclass take it from
        // another provider.
        setEmployeeData(stamp);
        stamp.setDirection(stampFactoryDataProvider.getDirection());
        stamp.setDateTimeValues(stampFactoryDataProvider.getDateTime(), stampFactoryDataProvider.getTimezoneOffset());
        stamp.setTandaCauseId(stampFactoryDataProvider.getCauseId());
        // Marks whether the stamp's own time was judged reliable; validateStamp checks the current
        // clock instead.
        stamp.setLocalDatetimeValidated(timeReliabilityChecker.checkTime(stampFactoryDataProvider.getDateTime()) == ITimeReliabilityChecker.Result.Reliable);

        // Only one position is stored, chosen in order: an NFC tag with a tag position, then a geo
        // point with a geo position, then either value on its own. For example, with no tag
        // position, a geo position and a point, coordinates are stored even if a decoded tag
        // exists.
        if (stampFactoryDataProvider.getNfcTagPosition() != null && stampFactoryDataProvider.getDecodedNfcTag() != null) {
            stamp.setLocalPositionTagId(stampFactoryDataProvider.getDecodedNfcTag());
        } else if (stampFactoryDataProvider.getGeoPointPosition() != null && stampFactoryDataProvider.getGeoPoint() != null) {
            stamp.setCoordinates(stampFactoryDataProvider.getGeoPoint());
        } else if (stampFactoryDataProvider.getDecodedNfcTag() != null) {
            stamp.setLocalPositionTagId(stampFactoryDataProvider.getDecodedNfcTag());
        } else if (stampFactoryDataProvider.getGeoPoint() != null) {
            stamp.setCoordinates(stampFactoryDataProvider.getGeoPoint());
        }

        return stamp;
    }

    @Override
    protected void setEmployeeData(HRStampData stampData) {
        stampData.setPersonData(stampFactoryDataProvider.getModule());
    }

    @Override
    public void validateStamp(List<HRStampData> stampList, errorInfo info, errorInfo internalErrors) {

        // A fresh stamp is built so its identity and time can be matched against stampList and the
        // stored stamps.
        final HRStampData stamp = createStamp();
        final HRStampData alreadyExistingStamp = getAttendanceStampInSameMinute(stamp.getEmpIdent(), stamp.getItemDateTime(), stampList, internalErrors);

        // An internal failure stops validation with no validation errors added.
        if (!internalErrors.isAllOk()) {
            return;
        }

        // A duplicate in the same minute is a blocking error and ends validation, so the time and
        // position checks are skipped.
        if (alreadyExistingStamp != null) {
            errorItem error = new errorItem();
            error.setErrorType(IErrorItem.errorType.Validation);
            error.setNativeErrorMessageId(R.string.attendance_stamp_validate_already_exist_in_same_minute);
            info.addError(error);
            return;
        }

        // Unreliable time is an error. When the configuration requires date-time validation, any
        // other non-Reliable result is only a warning. The clock is checked once per branch.
        if (timeReliabilityChecker.checkTime(HRDateTime.now()) == ITimeReliabilityChecker.Result.Unreliable) {
            errorItem error = new errorItem();
            error.setErrorType(IErrorItem.errorType.Validation);
            error.setNativeErrorMessageId(R.string.attendance_stamp_validate_invalid_time_error);
            info.addError(error);
        } else if (stampConfig.hasMandatoryDateTimeValidation() && timeReliabilityChecker.checkTime(HRDateTime.now()) != ITimeReliabilityChecker.Result.Reliable) {
            errorItem error = new errorItem();
            error.setErrorType(IErrorItem.errorType.Validation);
            error.setNativeErrorMessageId(R.string.attendance_stamp_validate_invalid_time_warning);
            info.addWarning(error);
        }

        // Checked even after a time error, so both can be reported; it warns when neither an NFC
        // tag position nor a geo position is present.
        if (stampConfig.hasMandatoryPositionValidationWarning() && stampFactoryDataProvider.getNfcTagPosition() == null && stampFactoryDataProvider.getGeoPointPosition() == null) {
            errorItem error = new errorItem();
            error.setErrorType(IErrorItem.errorType.Validation);
            error.setNativeErrorMessageId(R.string.attendance_stamp_validate_invalid_position_warning);
            info.addWarning(error);
        }
    }
}
