/*
 * Takes a stamp from a button click to sending. The click handlers mark the kind of stamp and call
 * stamp, which checks canStamp, disables the main action, builds the matching factory and
 * validates in a background job. Errors end in a dialog and warnings in a confirmation. A valid or
 * confirmed stamp is created on the main thread and written by save in a second background job,
 * after which the form is refreshed and all stored stamps are sent. The fragment is also the
 * factories' data provider and passes the parent's form fields through. Subclasses replace the
 * factories, canStamp and the stamp person.
 */
package com.renvalor.hruilib.GTL.fragments;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HRCompanyConfigGTL;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_GTL;
import com.renvalor.hrobjects.HRAbsAttendanceStampFactory;
import com.renvalor.hrobjects.HRAbsProductionStampFactory;
import com.renvalor.hrobjects.HRAttendanceStampFactory;
import com.renvalor.hrobjects.HRProductionStampFactory;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;

import java.util.List;

/**
 * Stamps for the logged employee: the stamp is validated in background (errors shown, warnings
 * confirmed), stored among the stamps to send and then sent.
 */
public class HRProductionRealTimeStampSingleFragment extends HRAbsProductionRealTimeStampFragment
    implements IHRStampProductionFactoryDataProvider, IHRStampAttendanceFactoryDataProvider {

  public static HRProductionRealTimeStampSingleFragment newInstance(String moduleCode) {
    return withModule(new HRProductionRealTimeStampSingleFragment(), moduleCode);
  }

  /**
   * The module code goes into the arguments, which survive fragment recreation, unlike fields.
   */
  protected static <F extends HRAbsProductionRealTimeStampFragment> F withModule(F fragment, String moduleCode) {
    Bundle args = new Bundle();
    args.putString(TAG_MODULE_CODE, moduleCode);
    fragment.setArguments(args);
    return fragment;
  }

  protected HRAbsProductionStampFactory createProductionFactory() {
    return new HRProductionStampFactory(this, config);
  }

  protected HRAbsAttendanceStampFactory createAttendanceFactory() {
    return new HRAttendanceStampFactory(this, config);
  }

  /** False (with a message) when a stamp cannot be made yet; the multi variant needs a person. */
  protected boolean canStamp() {
    return true;
  }

  /** In the end tab, the entities of the person's last production stamp of today when that is a begin. */
  @Override
  protected void setTupleViewFromLastStamp() {
    refreshValues();
    IHRPersonInfo person = getStampPersonInfo();
    // Does nothing more outside the end tab, when the configuration does not ask for entity
    // filling, or without a tuple or an employee. refreshValues has still run.
    if (!isInEndTab() || !config.shouldProductionEndFillEntities() || tuple == null || person == null || person.getEmpInfo() == null) return;
    List<HRStampData> today = HRStampData.listEmployeeStamps(IHRStamp.StampType.Production,
        person.getEmpInfo().getEmpIdent(), HRDate.today().toOneDayRange(), new errorInfo());
    // Takes the last element of today's production stamps, or null when there are none.
    HRStampData last = today.isEmpty() ? null : today.get(today.size() - 1);
    // The tuple is filled only when that stamp is a begin. After an end, the form is left as it
    // is.
    if (last != null && last.getOperation() == IHRStamp_Production.StampOperation.Start) {
      tuple.setFromContainer(last);
      tupleView.getAdapter().notifyDataSetChanged();
      setControlsState();
    }
  }

  @Override
  protected void onBeginEndButtonClick() {
    stamp(true);
  }

  @Override
  protected void onGenericEndButtonClick() {
    stamp(true);
  }

  @Override
  protected void onAttendanceDirectionClick(IHRStamp.Direction direction) {
    // Set before stamp because the attendance factory reads it through getDirection.
    this.direction = direction;
    stamp(false);
  }

  private void stamp(final boolean production) {
    if (!canStamp()) return;
    // Only the factory for the chosen kind is built. The production path needs the GTL company
    // configuration, read through a cast of the module configuration.
    final HRCompanyConfigGTL company = production ? ((HRModuleConfigGTL_GTL) config.getModuleConfig()).getCompanyConfigGTL() : null;
    final HRAbsProductionStampFactory productionFactory = production ? createProductionFactory() : null;
    final HRAbsAttendanceStampFactory attendanceFactory = production ? null : createAttendanceFactory();
    // The main action stays disabled during validation. Every job outcome calls setControlsState
    // to update the controls again.
    mainActionStatesManager.setupMainAction(false);
    createAsyncJobManager(new SimpleAsyncJob<errorInfo>() {
      @Override
      public errorInfo onExecuteInBackground(Bundle data, errorInfo internal) {
        errorInfo out = new errorInfo();
        // Validation results go into out, which onJobExecuted receives.
        if (production) productionFactory.validateStamp(company, entityMgr, null, out, internal);
        else attendanceFactory.validateStamp(null, out, internal);
        return out;
      }

      @Override
      public void onJobExecuted(errorInfo out) {
        setControlsState();
        if (out.hasErrors()) {
          showMessage(R.string.error, out.getFirstErrorItem(), false, null);
          return;
        }
        // The stamp is created only after validation succeeds, on the main thread, from the form
        // values at that point.
        HRStampData stamp = production ? productionFactory.createStamp(company, entityMgr) : attendanceFactory.createStamp();
        // Only the first warning is shown. Confirming saves the stamp and cancelling drops it.
        if (out.hasWarnings()) showMessage(R.string.warning, out.getFirstWarningItem(), true, stamp);
        else save(stamp);
      }

      @Override
      public void onJobError(errorInfo err) {
        setControlsState();
        super.onJobError(err);
      }
    }, new errorInfo()).execute();
  }

  private void showMessage(int title, errorItem item, boolean confirm, final HRStampData stamp) {
    AlertDialog.Builder b = new AlertDialog.Builder(requireContext()).setTitle(title)
        .setMessage(item.getNativeErrorMessage(requireContext()));
    // Only the confirm dialog saves. The plain OK dialog just closes.
    if (confirm) b.setPositiveButton(android.R.string.yes, (d, w) -> save(stamp)).setNegativeButton(android.R.string.cancel, null);
    else b.setPositiveButton(android.R.string.ok, null);
    b.show();
  }

  private void save(final HRStampData stamp) {
    createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
      @Override
      public Boolean onExecuteInBackground(Bundle data, errorInfo err) {
        // Success needs doReplace to return true and no error recorded in err.
        return stamp.doReplace(err) && err.isAllOk();
      }

      @Override
      public void onJobExecuted(Boolean saved) {
        // A null result counts as a failure, like false.
        if (!Boolean.TRUE.equals(saved)) {
          Toast.makeText(getContext(), R.string.error, Toast.LENGTH_LONG).show();
          return;
        }
        // The stamp cause is cleared only after an attendance stamp.
        if (stamp.getStampType() == IHRStamp.StampType.Attendance) emptyValuesOfStampCause();
        setTupleViewFromLastStamp();
        // Sends every stored stamp, not only the one just saved.
        sendAllStamps();
      }

      @Override
      public void onJobError(errorInfo err) {
        super.onJobError(err);
        Toast.makeText(getContext(), R.string.error, Toast.LENGTH_LONG).show();
      }
    }, new errorInfo()).execute();
  }

  //region IHRStampProductionFactoryDataProvider / IHRStampAttendanceFactoryDataProvider
  @Override public IHREntitiesTuple getTuple() { return tuple; }
  /**
   * These getters hand the parent's current form values to the factories, which read them while
   * validating and creating the stamp.
   */
  @Override public float getWorkedQuantity() { return workedQuantity; }
  @Override public float getDiscardedQuantity() { return discardedQuantity; }
  @Override public String getNotes() { return notes; }
  @Override public boolean isValidForAttendanceBeginEnd() { return isValidForAttendanceBeginEnd; }
  @Override public boolean isValidForAttendanceGenericEnd() { return isValidForAttendanceGenericEnd; }
  @Override public boolean isBeginStamp() { return clickBegin; }
  @Override public boolean isEndStamp() { return clickEnd; }
  @Override public boolean isGenericEndStamp() { return clickGenericEnd; }
  @Override public IModule getModule() { return config.getModule(); }
  @Override public IGeoPoint getGeoPoint() { return geoPoint; }
  @Override public IHRDateTime getDateTime() { return currentDateTime; }
  @Override public String getTimezoneOffset() { return timezoneOffset; }
  @Override public String getCauseId() { return stampCauseId; }
  @Override public IHRStamp.Direction getDirection() { return direction; }
  @Override public IHRStamp_Position getNfcTagPosition() { return nfcPositionResolved; }
  @Override public String getDecodedNfcTag() { return decodedNfcTag; }
  @Override public IHRStamp_Position getGeoPointPosition() { return geoPositionResolved; }
  //endregion
}
