package com.renvalor.hruilib.TMW.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Diary;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.GTL.HRUserManagedEmployeesGTL;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceAnomalies;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceReasons;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;
import com.renvalor.hruilib.TMW.datasets.TeamworkInputItemsDataset;
import com.renvalor.hruilib.TMW.datasets.TeamworkStampsDataSet;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * A detail of a teamwork diary request (arguments "request" and "viewType") over the employees
 * the logged user manages: the current one's stamps, reasons and anomalies and day totals.
 */
public abstract class HRTeamworkDiaryDetailFragment extends HRFragment {
  protected IHRRequestTMW_Diary request;
  protected int viewType;
  protected final TeamworkStampsDataSet stampsDataSet = new TeamworkStampsDataSet();
  /** Set while a selection change needs the data of the current employee read again. */
  protected boolean isDataReloadingRequested;
  private TeamworkInputItemsDataset dataset;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    request = requireArguments().getParcelable("request");
    viewType = requireArguments().getInt("viewType");
    dataset = new TeamworkInputItemsDataset(request, HRUserManagedEmployeesGTL.getManagedPersonsInfoGTL(
        HRAppBasket.get().getLoggedUser().getUserId(), request.getStartDate(), new errorInfo()));
    stampsDataSet.setDates(dataset.getDates());
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    isDataReloadingRequested = true;
    triggerSelectionChanged();
    isDataReloadingRequested = false;
  }

  protected TeamworkInputItemsDataset getCurrentDataset() { return dataset; }

  /** Reads the current employee's data when a reload is requested, then updates the view. */
  protected void triggerSelectionChanged() {
    if (isDataReloadingRequested) {
      stampsDataSet.clearDataset();
      if (dataset.hasCurrentEmployee()) {
        IHREmpIdent emp = dataset.getCurrentEmployee().getEmpInfo().getEmpIdent();
        errorInfo err = new errorInfo();
        stampsDataSet.putStamps(HRWorkFlowAttendanceStamps.list(emp, request.getRange(), err));
        stampsDataSet.putReasons(HRWorkFlowAttendanceReasons.list(emp, request.getRange(), err));
        stampsDataSet.putAnomalies(HRWorkFlowAttendanceAnomalies.list(emp, request.getRange(), err));
      }
      dataset.updateTotals();
    }
    updateViewFromDatasets();
  }

  public abstract void updateViewFromDatasets();
}
