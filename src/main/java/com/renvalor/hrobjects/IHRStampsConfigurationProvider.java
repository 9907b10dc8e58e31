/*
 * Lists everything the stamp screens ask their host for, without fixing how the answers are
 * computed. It covers production start, end and generic end, each with four switches: whether the
 * feature exists, whether the attendance choice can be changed, whether attendance is allowed, and
 * its preset value. It also covers note and quantity fields, attendance enter and exit, position
 * checks by geopoint or NFC tag, date-time validation, the time reliability checker, the module
 * and its config, and the date ranges used for downloads and views.
 */
package com.renvalor.hrobjects;

import android.location.Location;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.IHRStampsTimeReliabilityChecker;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;

public interface IHRStampsConfigurationProvider {
    String decodeUID(String uid);

    boolean hasGTLEntities();
    HREntitiesMgr getEntitiesManager();
    boolean shouldProductionEndFillEntities();

    boolean hasProductionStart();
    boolean canChangeProductionStartAttendance();
    boolean allowProductionStartAttendance();
    boolean getPresetProductionStartAttendance();

    boolean hasProductionEnd();
    boolean canChangeProductionEndAttendance();
    boolean allowProductionEndAttendance();
    boolean getPresetProductionEndAttendance();

    boolean hasProductionGenericEnd();
    boolean canChangeProductionGenericEndAttendance();
    boolean allowProductionGenericEndAttendance();
    boolean getPresetProductionGenericEndAttendance();

    boolean hasProductionNotes();
    boolean hasProductionQtyWorked();
    boolean hasProductionQtyDiscarded();

    boolean hasAttendanceEnter();
    boolean hasAttendanceExit();

    boolean hasHideStampsReview();

    boolean hasPositionValidationGeoPoint();
    boolean hasPositionValidationNfcTag();
    /**
     * There are two overloads, so a stamp position can be looked up either from a geographic point
     * or from an NFC tag code.
     */
    IHRStamp_Position getPositionFor(IGeoPoint geoPoint);
    IHRStamp_Position getPositionFor(String nfcTagCode);
    boolean hasDateTimeValidation();
    boolean hasMandatoryDateTimeValidation();
    boolean hasMandatoryPositionValidationWarning();
    boolean allowProductionEntitiesOnlyByQrCode();
    boolean allowProductionUnknownNfc();
    IGeoPoint process_location(Location location);

    boolean canAddStamp();
    /**
     * Returns the checker whose last result drives the time warning's colors and texts.
     */
    IHRStampsTimeReliabilityChecker getTimeReliabilityChecker();


    IModule getModule();
    IHRModuleConfig getModuleConfig();

    IHRDateRange getTodayDownloadRange();
    IHRDateRange getHistoryDownloadRange();
    IHRDateRange getDashboardViewRange();
    IHRDateRange getReviewViewRange();

}
