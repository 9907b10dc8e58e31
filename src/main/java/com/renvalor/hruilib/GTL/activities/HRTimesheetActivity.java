/*
 * Shows the logged employee's timesheet in a calendar fed by calendarManager and edits its events
 * in a detail fragment. loadTimesheet reads the timesheet covering currentDate from local tables
 * and hands it to calendarManager. It runs after creation, on restart and on observed data changes
 * (the last two only while the editor is closed), and after closing the editor or any send
 * outcome. A date change that leaves currentValidRange starts a new requests download. Period and
 * request sends go through GTL_TimesheetSendTask and HR_RequestsSendTask, and are repeated without
 * validations when the user confirms mere warnings.
 */
package com.renvalor.hruilib.GTL.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TSH;
import com.renvalor.hrobjects.GTL.HRTimesheet;
import com.renvalor.hrobjects.GTL.HRTimesheetEvent;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_TimesheetSendTask;
import com.renvalor.hrobjects.asynctasks.apps.HR_RequestsSendTask;
import com.renvalor.hrobjects.downloadws.units.GTL.DownloadUnitRequestsGTL_TSH;
import com.renvalor.hruilib.GTL.fragments.HRTimesheetEventFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.listeners.HRAttendanceEventSwitchListener;
import com.renvalor.zcontrolslib.zcalendar.CalendarManager;
import com.renvalor.zcontrolslib.zcalendar.calendars.daylistswitcher.DayEventListSwitchableView;
import com.renvalor.zcontrolslib.zcalendar.calendars.minimonth.MiniMonthListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Timesheet (module AP405, choice timesheet): the employee's timesheet of the month shown in a
 * month view (or a day view), whose events open in HRTimesheetEventFragment to be edited, saved or
 * deleted. The main action sends the period, validated; the menu submits its request.
 */
public class HRTimesheetActivity extends HRGTLActivity implements HRTimesheetEventFragment.TimesheetInputCallback,
    HRTimesheetEventFragment.OnCloseRequestedListener, HRAttendanceEventSwitchListener, CalendarManager.CalendarListener,
    GTL_TimesheetSendTask.TimesheetSendCallback, HR_RequestsSendTask.RequestSendCallback {
  /**
   * Tags used to find the calendar and the event editor in the fragment manager.
   */
  private static final String CALENDAR_TAG = "timesheetCalendar", EVENT_TAG = "timesheetEvent";
  /**
   * Menu item ids, kept distinct so onOptionsItemSelected can switch on them.
   */
  private static final int MENU_DAY_VIEW = 1, MENU_DELETE = 2, MENU_SEND_REQUEST = 3;
  /**
   * Package-visible so CalendarFragment attaches both of its views to this same manager and shows
   * the same events.
   */
  final CalendarManager calendarManager = new CalendarManager();
  /**
   * Null when no timesheet covers the current date; the methods that change or send events check
   * it first.
   */
  private HRTimesheet timesheet;
  /**
   * Read by CalendarFragment.showView to choose between the day and month views; flipped by
   * MENU_DAY_VIEW.
   */
  boolean dayView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getCurrentMenuChoice().getChoiceDescription());
    // Makes this activity receive the calendar's new-event, press and date-change callbacks.
    calendarManager.setCalendarListener(this);
  }

  @Override
  public String getModuleCode() {
    return "AP405";
  }

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("timesheet");
  }

  @Override
  protected void onCreateFragments() {
    displayMasterFragment(new CalendarFragment(), CALENDAR_TAG);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Loaded once onCreate has finished, so the first calendar draw gets its events.
    loadTimesheet();
  }

  public HRTimesheet getTimesheet() {
    return timesheet;
  }

  /** Reads again the timesheet of the current date's window and shows its events. */
  void loadTimesheet() {
    HRModuleConfigGTL_TSH cfg = (HRModuleConfigGTL_TSH) AppConfiguration.getModel().getModule(getModuleCode()).getModuleConfig();
    if (cfg == null) return; // read again while its download is stored
    errorInfo err = new errorInfo();
    // Only the first sheet of the result is used. A null or empty result leaves timesheet null and
    // hands null to the calendar. Any read error is shown as a toast after the calendar is
    // updated.
    ArrayList<HRTimesheet> sheets = HRTimesheet.loadTimesheetsByRange(null, currentDate.toOneDayRange(),
        cfg.getLoggedPersonInfo().getEmpInfo().getEmpIdent(), cfg.getEmployeeConfigGTL(), err);
    timesheet = sheets != null && !sheets.isEmpty() ? sheets.get(0) : null;
    calendarManager.setEvents(timesheet);
    if (!err.isAllOk()) Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
  }

  @Override
  protected void onAllowedToDataDownload() {
    super.onAllowedToDataDownload();
    // A normal download uses the cache; onRefreshDataRequested repeats it with ignoreCache true.
    downloadRequests(false);
  }

  @Override
  protected boolean onRefreshDataRequested() {
    // The superclass result is returned unchanged, with the requests download started beside it.
    boolean refreshing = super.onRefreshDataRequested();
    downloadRequests(true);
    return refreshing;
  }

  private void downloadRequests(boolean ignoreCache) {
    // Downloads the requests of currentValidRange for the logged employee. The unit's tag links
    // the download to the listener registered below.
    DownloadUnitRequestsGTL_TSH unit = new DownloadUnitRequestsGTL_TSH(currentValidRange,
        config.getModuleConfig().getLoggedPersonInfo().getEmpInfo().getEmpIdent());
    unit.setIgnoreCache(ignoreCache);
    DownloadManager.get().addDownloadUnitUIPriority(this, unit);
    startListeningOnUnit(unit.getTag(), 1, getString(R.string.download_user_config));
  }

  @Override
  protected void addTargetingObjects(@NonNull Set<String> targetingObjects) {
    super.addTargetingObjects(targetingObjects);
    // Changes to the requests table also reach update, which reloads the timesheet.
    targetingObjects.add(HRRequest.getTableNameSTATIC());
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Skipped while the editor is open, so unsaved edits in it are not replaced.
    if (!isOnDetail()) loadTimesheet(); // what changed while another screen was in front
  }

  @Override
  public void update(IObservableTarget target, List<String> properties) {
    super.update(target, properties);
    // Same rule as onRestart: the reload waits until the editor is closed.
    if (!isOnDetail()) loadTimesheet();
  }

  private HRTimesheetEventFragment eventFragment() {
    return (HRTimesheetEventFragment) getSupportFragmentManager().findFragmentByTag(EVENT_TAG);
  }

  /** Opens the editor of an event, attached to the timesheet first so that it can be changed. */
  private void openEvent(HRTimesheetEvent event) {
    // Requires timesheet to be non-null. New events arrive only after onNewEventRequest's check,
    // and pressed events come from the loaded sheet.
    if (!event.isEventAttachedToOwner()) timesheet.addEvent(event);
    HRTimesheetEventFragment fragment = HRTimesheetEventFragment.newInstance();
    fragment.setTimesheetData(event, timesheet);
    fragment.isEditMode(true);
    openDetailFragment(fragment, EVENT_TAG);
  }

  // Calendar

  @Override
  public void onNewEventRequest(IHRDateTime dateTime) {
    // Example: a tap on a date outside the loaded sheet's range, or on a sheet that cannot be
    // modified, does nothing.
    if (timesheet == null || !timesheet.canModify() || !timesheet.getDateRange().containsDate(dateTime.getDate())) return;
    HRTimesheetEvent event = new HRTimesheetEvent();
    event.date = dateTime.getDate();
    openEvent(event);
  }

  @Override
  public void onEventPress(IZCalendarEvent event) {
    if (event instanceof HRTimesheetEvent) openEvent((HRTimesheetEvent) event);
  }

  @Override
  public void onEventLongPress(IZCalendarEvent event) {
    // A long press behaves like a press.
    onEventPress(event);
  }

  @Override
  public void onFullMapRequested(IMapPoint startingPoint, List<IMapPoint> points) { }

  /** Another date: the window that holds it is read, and downloaded when of another month. */
  @Override
  public void onDateChanged(IHRDate date) {
    // Example: moving to another day of the same window keeps currentValidRange, so no download
    // starts. Moving into another window stores the new range and starts one. The sheet is reread
    // only when the new date lies outside it.
    currentDate = date;
    IHRDateRange range = calculateCurrentValidRange();
    if (!range.equals(currentValidRange)) {
      currentValidRange = range;
      onAllowedToDataDownload();
    }
    if (timesheet == null || !timesheet.getDateRange().containsDate(date)) loadTimesheet();
  }

  // The event editor

  @Override
  protected boolean shouldDetailShowMainAction() {
    // The save action is shown only while the editor fragment exists.
    return eventFragment() != null;
  }

  @Override
  protected Drawable getDetailMainActionIcon(Context context) {
    return ContextCompat.getDrawable(context, R.drawable.icon_checkmark);
  }

  @Override
  protected String getDetailMainActionDescription(Context context) {
    return context.getString(R.string.generic_menu_save);
  }

  @Override
  protected boolean getDetailMainActionEnabled() {
    // Save is disabled when there is no timesheet or it cannot be modified.
    return timesheet != null && timesheet.canModify();
  }

  @Override
  protected void onDetailMainActionSelected() {
    // Saving goes through the editor, which reports back through onTimesheetSaved.
    eventFragment().saveAllEventsInTimesheet();
  }

  @Override
  public void onTimesheetSaved(HRTimesheet saved) {
    // The calendar is redrawn from the activity's own timesheet field.
    calendarManager.setEvents(timesheet);
  }

  @Override
  public void onBackToEventDate(IHRDate date) { }

  @Override
  public boolean onCloseRequested() {
    // Closes the editor by popping the back stack.
    getSupportFragmentManager().popBackStack();
    // what was not saved (a new event left without hours) is not kept
    loadTimesheet();
    return true;
  }

  @Override
  public void onSwitchToAttendances(boolean animate) {
    // Switching away from the editor closes it the same way.
    onCloseRequested();
  }

  @Override
  public void onBackPressed() {
    HRTimesheetEventFragment editor = eventFragment();
    // The editor may refuse the exit (notifyEventExit returns false), and then back does nothing.
    // Otherwise normal back handling runs and the sheet is reread, dropping unsaved edits.
    if (editor != null && isOnDetail() && !editor.notifyEventExit()) return;
    super.onBackPressed();
    loadTimesheet();
  }

  // The period

  @Override
  protected boolean shouldMasterShowMainAction() {
    return true;
  }

  @Override
  protected Drawable getMasterMainActionIcon(Context context) {
    return ContextCompat.getDrawable(context, R.drawable.icon_send);
  }

  @Override
  protected String getMasterMainActionDescription(Context context) {
    return context.getString(R.string.timesheet_send_period);
  }

  @Override
  protected void onMasterMainActionSelected(boolean longTouch) {
    // A long touch and a short touch both send with validations.
    sendPeriod(true);
  }

  private void sendPeriod(boolean validations) {
    GTL_TimesheetSendTask task = new GTL_TimesheetSendTask();
    // With validations on, the task may stop in onTimesheetValidationError, whose "send anyway"
    // repeats the call with false.
    task.setDoValidations(validations);
    task.setTimesheetSendCallback(this);
    registerAsyncTask(task);
    // The whole currentValidRange is sent, not only the day shown.
    task.execute(currentValidRange);
  }

  private void done(String message) {
    // Every send outcome ends here: a long toast, then a reread, so the shown data follows the
    // result.
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    loadTimesheet();
  }

  /** Shows what the validations found; with no error among it, the user may send without them. */
  private void validated(errorInfo info, Runnable sendAnyway) {
    // Example: any error shows a toast and stops there. Warnings alone open a dialog whose
    // positive button runs sendAnyway, while cancel does nothing.
    if (info.hasErrors()) done(info.toString(this, false));
    else new AlertDialog.Builder(this).setMessage(info.toString(this, false))
        .setPositiveButton(R.string.timesheet_send_anyway, (d, w) -> sendAnyway.run()).setNegativeButton(android.R.string.cancel, null).show();
  }

  @Override public void onTimesheetValidationError(errorInfo info) { validated(info, () -> sendPeriod(false)); }

  @Override public void onTimesheetSendSuccess() { done(getString(R.string.timesheet_sent)); }

  @Override public void onNoTimesheetToSend() { done(getString(R.string.timesheet_nothing_to_send)); }

  @Override public void onTimesheetSendUnrecoverableError() { done(getString(R.string.error)); }

  @Override public void onTimesheetSendLogicalError() { done(getString(R.string.error)); }

  @Override public void onTimesheetSendTaskEnqueued() { done(getString(R.string.timesheet_send_enqueued)); }

  @Override public void onRequestSendSuccess(errorInfo serverInfo) { done(getString(R.string.timesheet_request_sent)); }

  @Override public void onRequestSendLogicalError(errorInfo info) { done(info.toStringUI(this)); }

  @Override public void onNoRequestToSend() { done(getString(R.string.timesheet_nothing_to_send)); }

  @Override public void onRequestSendTaskEnqueued() { done(getString(R.string.timesheet_send_enqueued)); }

  @Override public void onRequestSendUnrecoverableError() { done(getString(R.string.error)); }

  /**
   * A confirmed "send anyway" resubmits the same list, without validations.
   */
  @Override public void onRequestValidationError(List<IHRRequest> requests, errorInfo info) { validated(info, () -> sendRequests(requests, false)); }

  /** Submits the requests, validated. */
  void sendRequests(List<IHRRequest> requests) {
    sendRequests(requests, true);
  }

  /**
   * Same pattern as sendPeriod, applied to a list of requests.
   */
  private void sendRequests(List<IHRRequest> requests, boolean validations) {
    HR_RequestsSendTask task = new HR_RequestsSendTask();
    task.setDoValidations(validations);
    task.setRequestSendCallback(this);
    registerAsyncTask(task);
    task.execute(requests);
  }

  // Menu: day or month view, delete the event shown, submit the period's request

  @Override
  public boolean onCreateActivityOptionsMenu(Menu menu) {
    menu.add(Menu.NONE, MENU_DAY_VIEW, Menu.NONE, R.string.timesheet_day_view).setCheckable(true);
    menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.timesheet_delete_event);
    menu.add(Menu.NONE, MENU_SEND_REQUEST, Menu.NONE, R.string.timesheet_send_request);
    return true;
  }

  @Override
  public boolean onPrepareActivityOptionsMenu(Menu menu) {
    HRTimesheetEventFragment editor = isOnDetail() ? eventFragment() : null;
    // The day toggle and request submit appear only on the calendar, and delete only in an editor
    // that allows it. The check mark mirrors dayView.
    menu.findItem(MENU_DAY_VIEW).setVisible(editor == null).setChecked(dayView);
    menu.findItem(MENU_DELETE).setVisible(editor != null && editor.canDelete());
    // Submit appears only when a sheet is loaded and its request can be sent.
    menu.findItem(MENU_SEND_REQUEST).setVisible(editor == null && timesheet != null && timesheet.getRequest().canSend());
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    switch (item.getItemId()) {
      case MENU_DAY_VIEW:
        // The flag flips first, then the calendar fragment switches to the matching view. Without
        // the fragment, only the flag changes.
        dayView = !dayView;
        CalendarFragment calendar = (CalendarFragment) getSupportFragmentManager().findFragmentByTag(CALENDAR_TAG);
        if (calendar != null) calendar.showView();
        return true;
      case MENU_DELETE:
        // Reached only with the editor open, since onPrepareActivityOptionsMenu hides this item
        // otherwise.
        eventFragment().deleteItems();
        return true;
      case MENU_SEND_REQUEST:
        // Submits the loaded sheet's single request, with validations.
        sendRequests(Collections.<IHRRequest>singletonList(timesheet.getRequest()));
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /** The month view, with the list of the selected day, or the day view; both show the timesheet's events. */
  public static class CalendarFragment extends HRFragment {
    private MiniMonthListView monthView;
    private DayEventListSwitchableView dayView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.gtl_layout_timesheet_calendar, container, false);
      // The cast ties this fragment to an HRTimesheetActivity host or a subclass of it.
      HRTimesheetActivity host = (HRTimesheetActivity) requireActivity();
      monthView = view.findViewById(R.id.timesheet_month_view);
      dayView = view.findViewById(R.id.timesheet_day_view);
      // Both views share the host's manager, so they show the same events and send the same
      // callbacks.
      monthView.setCalendarManager(host.calendarManager);
      dayView.setCalendarManager(host.calendarManager);
      monthView.setCurrentDatetime(host.currentDate.toDateTime());
      dayView.setCurrentDatetime(host.currentDate.toDateTime());
      // Applies the host's dayView at creation, so a recreated fragment keeps the chosen mode.
      showView();
      return view;
    }

    void showView() {
      HRTimesheetActivity host = (HRTimesheetActivity) requireActivity();
      boolean day = host.dayView;
      // the view shown follows the date the other one was moved to
      if (day) dayView.setCurrentDatetime(host.currentDate.toDateTime());
      else monthView.setCurrentDatetime(host.currentDate.toDateTime());
      // Only one of the two views is visible at a time.
      monthView.setVisibility(day ? View.GONE : View.VISIBLE);
      dayView.setVisibility(day ? View.VISIBLE : View.GONE);
    }
  }
}
