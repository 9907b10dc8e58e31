/*
 * Compares, for one timesheet day, the summed duration of the recorded events with the attendance
 * duration, first for ordinary time and then for overtime, and records the outcome in the shared
 * errorInfo. validate picks the alert levels for a shorter or a longer events total from the
 * employee configuration, using the draft levels when saving a draft and the send levels
 * otherwise. It hands those levels to validateIntervals for each pair. Every message is tagged
 * with the day's date.
 */
package com.renvalor.hrobjects.GTL.attendance_checks;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HRTimesheetDayInfo;
import com.renvalor.hrobjects.R;

public class JustificationConsistencyCheck extends HRConsistencyCheck {
    
    /**
     * Returns false only when a mismatch was reported at one of the four handled levels. A
     * matching pair, a level outside those four, or a pair that is neither lower nor greater all
     * return true, so the caller keeps going.
     */
    private static boolean validateIntervals(IHRDate date, IHRInterval eventsInterval, IHRInterval attendanceInterval, ErrorLevel lowerError, ErrorLevel greaterError, errorInfo errInfo) {
        
        if (eventsInterval.isSameInterval(attendanceInterval)) {
            // Validazione ok
            // Memorizzo il messaggio di validazione solo se maggiore di 0 minuti
            if (eventsInterval.toMilliseconds() > 0) {
                errorItem eItem = new errorItem();
                eItem.setErrorType(IErrorItem.errorType.Validation);
                eItem.setNativeErrorMessageId(R.string.timesheet_valid);
                eItem.setValidation(true);
                eItem.setTag(date);
                errInfo.addInfo(eItem);
            }
        } else if (eventsInterval.isLowerThan(attendanceInterval)) {
            errorItem eItem = new errorItem();
            eItem.setErrorType(IErrorItem.errorType.Validation);
            eItem.setNativeErrorMessageId(R.string.ordinary_attendance_draft_lower);
            eItem.setValidation(true);
            eItem.setTag(date);
            // EXCEPTION is filed as an error, the same as ERROR. Any other level falls through to
            // return true without storing the built item.
            switch (lowerError) {
                case INFORMATIONAL:
                    errInfo.addInfo(eItem);
                    return false;
                case WARNING:
                    errInfo.addWarning(eItem);
                    return false;
                case ERROR:
                    errInfo.addError(eItem);
                    return false;
                case EXCEPTION:
                    errInfo.addError(eItem);
                    return false;
                default:
                    break;
            }
        } else if (eventsInterval.isGreaterThan(attendanceInterval)) {
            errorItem eItem = new errorItem();
            eItem.setErrorType(IErrorItem.errorType.Validation);
            eItem.setNativeErrorMessageId(R.string.ordinary_attendance_draft_greater);
            eItem.setValidation(true);
            eItem.setTag(date);
            switch (greaterError) {
                case INFORMATIONAL:
                    errInfo.addInfo(eItem);
                    return false;
                case WARNING:
                    errInfo.addWarning(eItem);
                    return false;
                case ERROR:
                    errInfo.addError(eItem);
                    return false;
                case EXCEPTION:
                    errInfo.addError(eItem);
                    return false;
                default:
                    break;
            }
        }
        return true;
    }
    
    /**
     * Verifica la consistenza della giustificazione presenza
     *
     * @param attendancedata      regola di giustificazione presenza da verificare
     * @param employeeConfig      configurazione del dipendente al momento del calcolo della giustificazione presenza
     * @param forDraft            true = azione di salvataggio bozza, false = azione di invio della giustificazione
     * @param errInfo             Oggetto con l'elenco di errori
     *
     * @return false se è stata segnalata una differenza tra eventi e presenza
     */
    @Override
    public boolean validate(HRTimesheetDayInfo attendancedata, HREmployeeConfigGTL employeeConfig, boolean forDraft, errorInfo errInfo) {
        
        ErrorLevel lowerError = forDraft ? employeeConfig.getAttendanceAlertLevelDraftLower() : employeeConfig.getAttendanceAlertLevelSendLower();
        ErrorLevel greaterError = forDraft ? employeeConfig.getAttendanceAlertLevelDraftGreater() : employeeConfig.getAttendanceAlertLevelSendGreater();
        
        // The && short-circuits: if the ordinary check reports a mismatch, the overtime pair is
        // never compared, so one call produces at most one mismatch message. For example, 8 hours
        // of ordinary events against 7 of attendance, with the greater level set to WARNING, adds
        // one warning and returns false before overtime is looked at.
        return validateIntervals(attendancedata.getDate(), attendancedata.getEventsSumOrdinaryDuration(), attendancedata.getAttendanceOrdinaryDuration(), lowerError, greaterError, errInfo) && validateIntervals(attendancedata.getDate(), attendancedata.getEventsSumOvertimeDuration(), attendancedata.getAttendanceOvertimeDuration(), lowerError, greaterError, errInfo);
    }
    
}
