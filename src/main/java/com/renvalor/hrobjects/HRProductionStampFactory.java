/*
 * Builds production stamps from values supplied by a data provider, and checks a new one before it
 * is accepted. createStamp fills an HRStampData with type, person data, position, date/time, and
 * operation fields chosen by whether the provider reports a begin, end or generic-end stamp.
 * validateStamp builds the same stamp, then runs its checks in order: a same-minute attendance
 * conflict, a tolerance window around nearby start or end operations, and the device clock's
 * reliability. Validation problems go to eInfo; query failures go to queryErr and stop the checks
 * early. setEmployeeData is the hook subclasses replace to supply other person data.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.timereliability.ITimeReliabilityChecker;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTimeRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrobjects.GTL.HRCompanyConfigGTL;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;

import java.util.ArrayList;
import java.util.List;

public class HRProductionStampFactory extends HRAbsProductionStampFactory
{
    private final IHRStampProductionFactoryDataProvider stampFactoryDataProvider;
    private final IHRStampsConfigurationProvider stampConfig;
    private final ITimeReliabilityChecker timeReliabilityChecker;

    public HRProductionStampFactory(
            IHRStampProductionFactoryDataProvider stampFactoryDataProvider,
            IHRStampsConfigurationProvider stampConfig)
    {
        this.stampFactoryDataProvider = stampFactoryDataProvider;
        this.stampConfig = stampConfig;
        // The reliability checker is read once, here, so stampConfig must be non-null when the
        // factory is built.
        this.timeReliabilityChecker = stampConfig.getTimeReliabilityChecker();
    }

    @Override
    public void validateStamp(
            HRCompanyConfigGTL companyConfig,
            HREntitiesMgr hrEntities,
            List<HRStampData> extraStampsToCheck,
            errorInfo eInfo,
            errorInfo queryErr) {

        // Validation runs on a freshly built stamp, so the same provider values drive both
        // validation and the stamp that is later saved.
        HRStampData s =  this.createStamp(companyConfig, hrEntities);

        // Looks for an attendance stamp of the same employee in the same minute, also searching
        // the stamps passed in extraStampsToCheck.
        HRStampData compatibleAttendanceStamp = getAttendanceStampInSameMinute(s.getEmpIdent(), s.getItemDateTime(), extraStampsToCheck, queryErr);
        // A query failure ends validation without adding a validation error; the caller must
        // inspect queryErr.
        if (!queryErr.isAllOk())return;
        if(compatibleAttendanceStamp!=null) {
            // A same-minute attendance stamp is only a conflict when the new stamp would also
            // count for attendance for its own operation. This is the same condition createStamp
            // uses for setProdLocalTanda.
            if(
                    (this.stampFactoryDataProvider.isBeginStamp() &&
                            companyConfig.getAllowStampTandaProdStart() &&
                            this.stampFactoryDataProvider.isValidForAttendanceBeginEnd()) ||

                    (this.stampFactoryDataProvider.isEndStamp() &&
                            companyConfig.getAllowStampTandaProdEnd() &&
                            this.stampFactoryDataProvider.isValidForAttendanceBeginEnd())
                    ||
                    (this.stampFactoryDataProvider.isGenericEndStamp()&&
                            companyConfig.getAllowStampTandaProdGenericend() &&
                            this.stampFactoryDataProvider.isValidForAttendanceGenericEnd()) ){

                errorItem er = new errorItem();
                er.setErrorType(IErrorItem.errorType.Validation);
                er.setNativeErrorMessageId(R.string.production_stamp_validate_already_exist_in_same_minute);
                eInfo.addError(er);
                return;
            }
        }

        HRDateTimeRange dtRange;

        // With a zero tolerance both direction checks are skipped entirely.
        if(!companyConfig.getToleranceDuration().isZero())
        {
            // A begin stamp is rejected when a start operation lies within the tolerance before or
            // after it. Example: tolerance 5 min, stamp at 10:00 gives windows 09:55–10:00 and
            // 10:00–10:05, so a Start at 10:03 makes nearestAfter non-null.
            if (companyConfig.getCheckStampExitAfterEnter() && this.stampFactoryDataProvider.isBeginStamp())
            {
                dtRange = new HRDateTimeRange(s.getItemDateTime().addMinutes((int)-companyConfig.getToleranceDuration().toMinutes()), s.getItemDateTime());
                // returns the nearest stamp or null if any
                HRStampData nearestBefore = getFirstStampWithOperations(
                        getNearestProductionStampsInRange(s.getItemDateTime(), s.getEmpIdent(), dtRange, extraStampsToCheck, queryErr),
                        IHRStamp_Production.StampOperation.START_OPERATIONS);

                dtRange = new HRDateTimeRange(s.getItemDateTime(), s.getItemDateTime().addMinutes((int)companyConfig.getToleranceDuration().toMinutes()));
                // returns the nearest stamp or null if any
                HRStampData nearestAfter = getFirstStampWithOperations(
                        getNearestProductionStampsInRange(s.getItemDateTime(), s.getEmpIdent(), dtRange, extraStampsToCheck, queryErr),
                        IHRStamp_Production.StampOperation.START_OPERATIONS);
                // queryErr is checked once, after both lookups have run.
                if (!queryErr.isAllOk()) return;

                if (nearestBefore != null || nearestAfter != null) {
                    errorItem er = new errorItem();
                    er.setErrorType(IErrorItem.errorType.Validation);
                    er.setNativeErrorMessageId(R.string.production_stamp_validate_direction_start_not_valid);
                    eInfo.addError(er);
                    return;
                }
            }
            else if (companyConfig.getCheckStampEnterAfterExit() && !this.stampFactoryDataProvider.isBeginStamp())
            {
                dtRange = new HRDateTimeRange(s.getItemDateTime().addMinutes((int)-companyConfig.getToleranceDuration().toMinutes()), s.getItemDateTime());
                // returns the nearest stamp or null if any
                HRStampData nearestBef = getFirstStampWithOperations(
                        getNearestProductionStampsInRange(s.getItemDateTime(), s.getEmpIdent(), dtRange, extraStampsToCheck, queryErr),
                        IHRStamp_Production.StampOperation.END_OPERATIONS);

                dtRange = new HRDateTimeRange(s.getItemDateTime(), s.getItemDateTime().addMinutes((int)companyConfig.getToleranceDuration().toMinutes()));
                // returns the nearest stamp or null if any
                HRStampData nearestAft = getFirstStampWithOperations(
                        getNearestProductionStampsInRange(s.getItemDateTime(), s.getEmpIdent(), dtRange, extraStampsToCheck, queryErr),
                        IHRStamp_Production.StampOperation.END_OPERATIONS);
                if (!queryErr.isAllOk()) return;

                if (nearestBef != null || nearestAft != null) {
                    errorItem er = new errorItem();
                    er.setErrorType(IErrorItem.errorType.Validation);
                    er.setNativeErrorMessageId(R.string.production_stamp_validate_direction_end_not_valid);
                    eInfo.addError(er);
                    return;
                }
            }
        }

        // This check uses the current time, not the stamp time. Any result other than Unreliable
        // passes, and no return follows because it is the last check.
        ITimeReliabilityChecker.Result checkStampTimeResult=timeReliabilityChecker.checkTime(HRDateTime.now());
        if(checkStampTimeResult==ITimeReliabilityChecker.Result.Unreliable){
            errorItem er = new errorItem();
            er.setErrorType(IErrorItem.errorType.Validation);
            er.setNativeErrorMessageId(R.string.production_stamp_validate_invalid_time_error);
            eInfo.addError(er);
        }
    }

    @Override
    protected void setEmployeeData(HRStampData stampData){
        // subclasses override this to supply other person data
        stampData.setPersonData( this.stampFactoryDataProvider.getModule());
    }

    @Override
    public HRStampData createStamp(HRCompanyConfigGTL companyConfig, HREntitiesMgr hrEntities) {
        HRStampData stamp = new HRStampData();

        stamp.emptyValues();
        stamp.setStampType(IHRStamp.StampType.Production);
        this.setEmployeeData(stamp);

        stamp.setMode(IHRStamp_Production.StampMode.Single);
        stamp.setCoordinates(this.stampFactoryDataProvider.getGeoPoint());
        stamp.setDateTimeValues(this.stampFactoryDataProvider.getDateTime(), this.stampFactoryDataProvider.getTimezoneOffset());
        stamp.setStampDate(this.stampFactoryDataProvider.getDateTime().getDate());

        // The stamp records whether the provider's time was judged reliable; only a Reliable
        // result sets true.
        ITimeReliabilityChecker.Result checkStampTimeResult=timeReliabilityChecker.checkTime(this.stampFactoryDataProvider.getDateTime());
        stamp.setLocalDatetimeValidated(checkStampTimeResult== ITimeReliabilityChecker.Result.Reliable);


        // Begin wins when the provider reports more than one kind. When none of the three holds,
        // the stamp keeps only the common fields set above.
        if (this.stampFactoryDataProvider.isBeginStamp()) {
            stamp.setEntities(hrEntities, this.stampFactoryDataProvider.getTuple());

            stamp.setOperation(IHRStamp_Production.StampOperation.Start);
            stamp.setProdLocalTanda(companyConfig.getAllowStampTandaProdStart() && this.stampFactoryDataProvider.isValidForAttendanceBeginEnd());
            stamp.setDirection(IHRStamp.Direction.Enter);
            stamp.setProdQtyWorked(0);
            stamp.setProdQtyDiscarded(0);
            stamp.setProdNotes("");
        }
        else if (this.stampFactoryDataProvider.isEndStamp()) {
            stamp.setEntities(hrEntities, this.stampFactoryDataProvider.getTuple());

            stamp.setOperation(IHRStamp_Production.StampOperation.End);
            stamp.setProdLocalTanda(companyConfig.getAllowStampTandaProdEnd() && this.stampFactoryDataProvider.isValidForAttendanceBeginEnd());
            stamp.setDirection(IHRStamp.Direction.Exit);
            stamp.setProdQtyWorked(this.stampFactoryDataProvider.getWorkedQuantity());
            stamp.setProdQtyDiscarded(this.stampFactoryDataProvider.getDiscardedQuantity());
            stamp.setProdNotes(this.stampFactoryDataProvider.getNotes());
        }
        else if (this.stampFactoryDataProvider.isGenericEndStamp()) {

            stamp.setOperation(IHRStamp_Production.StampOperation.GenericEnd);
            stamp.setProdLocalTanda(companyConfig.getAllowStampTandaProdGenericend() && this.stampFactoryDataProvider.isValidForAttendanceGenericEnd());
            stamp.setDirection(IHRStamp.Direction.Exit);
            stamp.setProdQtyWorked(0);
            stamp.setProdQtyDiscarded(0);
            stamp.setProdNotes("");
        }
        return stamp;
    }



    /**
     * Merges database stamps with the matching extra stamps, then keeps only those nearest to dt
     * in absolute minutes, with ties all kept. Example: dt 10:00 and stamps at 09:58, 10:02, 10:04
     * give deltas 2, 2, 4, so the result holds 09:58 and 10:02 in list order.
     */
    static protected List<HRStampData> getNearestProductionStampsInRange(
            IHRDateTime dt,
            IHREmpIdent empId,
            IHRDateTimeRange dtRange,
            List<HRStampData> additionalStamps,
            errorInfo queryErr)
    {
        List<HRStampData> result = new ArrayList<HRStampData>();
        // Any missing argument, or a range whose isConsistent is non-zero, yields an empty list
        // plus an error in queryErr.
        if (dt == null || empId == null || dtRange == null || dtRange.isConsistent() != 0) {
            queryErr.addError("Invalid parameters");
            return result;
        }
        List<HRStampData> filtered = HRStampData.getProductionStampsInRange(empId, dtRange, queryErr);
        if (!queryErr.isAllOk())
            return result;

        if (additionalStamps != null) {
            List<HRStampData> additionalFiltered = HRStampData.getProductionStampsInRangeFromList(additionalStamps, empId, dtRange);
            filtered.addAll(additionalFiltered);
        }
        if (!queryErr.isAllOk())
            return new ArrayList<HRStampData>();

        // -1 marks that no stamp has been measured yet, since real deltas are never negative after
        // Math.abs.
        long nearestDelta = -1;

        for (HRStampData s : filtered) {
            if (nearestDelta < 0) {
                result.clear();
                result.add(s);
                nearestDelta = Math.abs(s.getItemDateTime().subtract(dt).toMinutes());
            }
            else {
                long currentDelta = Math.abs(s.getItemDateTime().subtract(dt).toMinutes());
                if (currentDelta < nearestDelta) {
                    result.clear();
                    result.add(s);
                    nearestDelta = currentDelta;
                }
                else if (currentDelta == nearestDelta) {
                    result.add(s);
                }
            }
        }

        return result;
    }

    /**
     * Returns the first stamp, in list order, whose operation is in operations; it returns null
     * when none matches or either list is null.
     */
    static protected HRStampData getFirstStampWithOperations(List<HRStampData> stamps, List<IHRStamp_Production.StampOperation> operations)
    {
        if (operations == null || stamps == null)
            return null;

        HRStampData result = null;

        for (HRStampData s : stamps) {
            if (operations.contains(s.getOperation()))
                return s;
        }
        return result;
    }


}
