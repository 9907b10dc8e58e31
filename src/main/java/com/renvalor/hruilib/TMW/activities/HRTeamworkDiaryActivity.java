/*
 * Lists the teamwork diary requests of a date range, lets the user change that range through a
 * filter dialog, and acts on each row. The range field is the shared state: it is restored from
 * saved state or set to this month in onCreate, passed to the list fragment, and given to both
 * download units. Changing it through setRange updates the list and starts a new download, and
 * update() refreshes the list on each notification. Saving, creating and advancing a request run
 * async tasks whose outcomes all go to a SendFeedback, which shows a toast and reads the list
 * again.
 */
package com.renvalor.hruilib.TMW.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Diary;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_TeamworkDiarySendTask;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_TeamworkRequestSendTask;
import com.renvalor.hrobjects.downloadws.units.GTL.DownloadUnitBalancesTMW;
import com.renvalor.hrobjects.downloadws.units.GTL.StartupDownloadUnitGTL;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.TMW.adapters.TeamworkRequestsDiaryAdapter;
import com.renvalor.hruilib.TMW.dialogs.HRTeamworkRequestDatePickerDialog;
import com.renvalor.hruilib.TMW.fragments.HRTeamworkDiaryListFragment;
import com.renvalor.hruilib.TMW.fragments.HRTeamworkStampsFragment;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;

import java.util.List;
import java.util.Set;

/**
 * Teamwork diary (choice teamworkDiary): the diary requests of a period (this month unless
 * filtered), downloaded on opening and refresh. A row opens the request's stamps grid; its action
 * creates or saves the diary, or sends the request on.
 */
public class HRTeamworkDiaryActivity extends HRLoggedAppActivity
    implements TeamworkRequestsDiaryAdapter.OnRequestClickListener, HRTeamworkRequestDatePickerDialog.OnDateSelectedListener {
  /**
   * The tags let onRetrieveFragments find the list and the filter dialog again after recreation;
   * RANGE_KEY names the range in the saved state.
   */
  private static final String LIST_TAG = "diaryList", STAMPS_TAG = "diaryStamps", FILTER_TAG = "diaryFilter", RANGE_KEY = "range";
  private HRTeamworkDiaryListFragment listFragment;
  /**
   * Replaced only by setRange and written to the saved state, so a chosen filter survives
   * recreation.
   */
  private IHRDateRange range;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getCurrentMenuChoice().getChoiceDescription());
    // A saved range takes precedence, so a recreated screen keeps the user's filter instead of
    // falling back to this month.
    range = savedInstanceState != null ? savedInstanceState.getParcelable(RANGE_KEY) : HRDate.today().toMonthRange();
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(RANGE_KEY, range);
  }

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("teamworkDiary");
  }

  @Override
  protected void onCreateFragments() {
    listFragment = HRTeamworkDiaryListFragment.newInstance(range);
    displayMasterFragment(listFragment, LIST_TAG);
  }

  @Override
  protected void onRetrieveFragments() {
    // After recreation the fragment manager restores the fragments itself, so they are looked up
    // by tag rather than created again.
    listFragment = (HRTeamworkDiaryListFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
    // A restored filter dialog still refers to the activity instance it was shown from, so this
    // instance is set as its listener again.
    HRTeamworkRequestDatePickerDialog filter = (HRTeamworkRequestDatePickerDialog) getSupportFragmentManager().findFragmentByTag(FILTER_TAG);
    if (filter != null)
      filter.setOnDateSelectedListener(this);
  }

  @Override
  protected void onAllowedToDataDownload() {
    // The first download may be served from cache; only an explicit refresh passes true to bypass
    // it.
    download(false);
  }

  @Override
  protected boolean onRefreshDataRequested() {
    download(true);
    return true;
  }

  /**
   * Both units are queued with UI priority, but only the startup unit is followed with a progress
   * message; the balances unit is not listened to.
   */
  private void download(boolean ignoreCache) {
    StartupDownloadUnitGTL unit = new StartupDownloadUnitGTL(range);
    unit.setIgnoreCache(ignoreCache);
    DownloadManager.get().addDownloadUnitUIPriority(this, unit);
    startListeningOnUnit(unit.getTag(), 1, getString(R.string.download_user_config));
    // the arrears give the day totals of the requests' details
    DownloadUnitBalancesTMW balances = new DownloadUnitBalancesTMW(range);
    balances.setIgnoreCache(ignoreCache);
    DownloadManager.get().addDownloadUnitUIPriority(this, balances);
  }

  @Override
  protected void addTargetingObjects(Set<String> targetingObjects) {
    super.addTargetingObjects(targetingObjects);
    // Adds the diary request object's name to the base class's targeting objects; update below
    // refreshes the list on each call it receives.
    targetingObjects.add("HRRequestTMW_Diary");
  }

  @Override
  public void update(IObservableTarget target, List<String> properties) {
    super.update(target, properties);
    // The fragment is null until onCreateFragments or onRetrieveFragments has run.
    if (listFragment != null)
      listFragment.refresh();
  }

  @Override
  protected boolean shouldMasterShowMainAction() { return true; }

  @Override
  protected Drawable getMasterMainActionIcon(Context context) {
    return ContextCompat.getDrawable(context, R.drawable.icon_calendar_checkable);
  }

  @Override
  protected String getMasterMainActionDescription(Context context) {
    return context.getString(R.string.teamwork_date_filter_title);
  }

  @Override
  protected void onMasterMainActionSelected(boolean longTouch) {
    // A new dialog is made on each tap, and FILTER_TAG lets onRetrieveFragments find it after
    // recreation.
    HRTeamworkRequestDatePickerDialog filter = HRTeamworkRequestDatePickerDialog.newInstance();
    filter.setOnDateSelectedListener(this);
    filter.show(getSupportFragmentManager(), FILTER_TAG);
  }

  @Override
  public void onSaveDialog(IHRDateRange selectedRange) {
    // A null selection leaves the current range and list untouched.
    if (selectedRange != null)
      setRange(selectedRange);
  }

  @Override
  public void onClearFilter() {
    setRange(HRDate.today().toMonthRange());
  }

  private void setRange(IHRDateRange newRange) {
    // Stores the range first, so a later save or download uses it. The list then reads its stored
    // rows at once, and the download's notifications refresh the list again when new data arrives.
    // listFragment must already exist here.
    range = newRange;
    listFragment.setRange(range);
    download(false);
  }

  @Override
  public void onRequestClick(IHRRequestTMW_Diary request) {
    openDetailFragment(HRTeamworkStampsFragment.newInstance(request, 0), STAMPS_TAG);
  }

  @Override
  public void onNotesClick(IHRRequestTMW_Diary request) {
    new AlertDialog.Builder(this).setTitle(request.getEntityDescription()).setMessage(request.getNotes())
        .setPositiveButton(android.R.string.ok, null).show();
  }

  @Override
  public void onCreateRequest(IHRRequestTMW_Diary request) {
    // Creating a request and saving a draft run the same send task.
    onSaveDraft(request);
  }

  @Override
  public void onSaveDraft(IHRRequestTMW_Diary request) {
    GTL_TeamworkDiarySendTask task = new GTL_TeamworkDiarySendTask();
    task.setReq(request);
    // Whether quantities are sent follows the quantity-filling feature of the app model.
    task.setHasQuantities(AppConfiguration.getModel().getFeature(HRMobile.Feature.GTL_TMW_QUANTITY_FILLING).isEnabled());
    task.RegisterCallback(new SendFeedback());
    registerAsyncTask(task);
    // The request's range is the task's execute parameter, while the request itself is set through
    // setReq.
    task.execute(request.getRange());
  }

  @Override
  public void onAdvanceRequest(IHRRequestTMW_Diary request) {
    GTL_TeamworkRequestSendTask task = new GTL_TeamworkRequestSendTask();
    // The request send task takes its callback through setCallback, while the diary task uses
    // RegisterCallback; both get a SendFeedback.
    task.setCallback(new SendFeedback());
    registerAsyncTask(task);
    task.execute(request);
  }

  /** Outcome of a send: a message, then the list read again. */
  private class SendFeedback implements GTL_TeamworkDiarySendTask.TeamworkDiarySendTaskCallback,
      GTL_TeamworkRequestSendTask.TeamworkRequestSendTask {
    /**
     * Every outcome, success or failure, ends here, so the list is always read again after a send.
     */
    private void done(String message) {
      Toast.makeText(HRTeamworkDiaryActivity.this, message, Toast.LENGTH_LONG).show();
      listFragment.refresh();
    }

    @Override public void onValidationError(errorInfo info) { done(info.toStringUI(HRTeamworkDiaryActivity.this)); }

    @Override public void onSendSuccess() { done(getString(R.string.teamwork_request_sent)); }

    @Override public void onNoToSend() { done(getString(R.string.teamwork_nothing_to_send)); }

    /**
     * Without an errorInfo, only the generic error text can be shown.
     */
    @Override public void onSendUnrecoverableError() { done(getString(R.string.error)); }

    @Override public void onSendUnrecoverableError(errorInfo info) { done(info.toStringUI(HRTeamworkDiaryActivity.this)); }

    @Override public void onSendLogicalError(errorInfo info) { done(info.toStringUI(HRTeamworkDiaryActivity.this)); }

    @Override public void onSendTaskEnqueued() { done(getString(R.string.teamwork_request_enqueued)); }
  }
}
