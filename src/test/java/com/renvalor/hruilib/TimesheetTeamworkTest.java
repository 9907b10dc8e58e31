/*
 * Drives the timesheet and teamwork screens end to end under Robolectric. Each test, save one,
 * logs in through the login form against the StubServerRule's server, opens a screen from a
 * configured menu choice, and waits for the download it starts to reach the local database. The
 * static helpers write and count rows of that database, run the paused main looper until a
 * condition holds, and find and tap views by their text. Screens started through started() are
 * recorded and torn down after each test, and what the client uploaded is read back from the rows
 * the server keeps per section and key.
 */
package com.renvalor.hruilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hr.hrworkflow.MainActivity;
import com.renvalor.hr.hrworkflow.StartTest;
import com.renvalor.hr.hrworkflow.StubServerRule;
import com.renvalor.hr.hrworkflow.TestApp;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.GTL.activities.HRTimesheetActivity;
import com.renvalor.hruilib.GTL.activities.HRTimesheetRequestsActivity;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.hruilib.GTL.fragments.HRTimesheetEventFragment;
import com.renvalor.hruilib.TMW.activities.HRTeamworkBalanceActivity;
import com.renvalor.hruilib.TMW.activities.HRTeamworkBudgetActivity;
import com.renvalor.hruilib.TMW.activities.HRTeamworkDiaryActivity;
import com.renvalor.hruilib.TMW.adapters.TeamworkDiaryTotalByDateDataGridAdapter;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrobjects.GTL.HRCompanyConfigTMW;
import com.renvalor.hrobjects.GTL.HRRequestGTL;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hruilib.TMW.datasets.TeamworkInputItemsDataset;
import com.renvalor.hruilib.TMW.dialogs.HRTeamworkRequestDatePickerDialog;
import com.renvalor.hruilib.TMW.views.TeamworkRequestsDatePicker;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.GTL.HRRequestTMW_Diary;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.zcontrolslib.datagrid.DataGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import androidx.appcompat.app.AlertDialog;

/** The timesheet (module AP405) and teamwork (TMWAPP) screens against the stand-in, after a login through the form. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimesheetTeamworkTest {

  /**
   * Supplies the server whose base URL the login uses, the rows it holds per section and key, the
   * context used for intents and strings, and downloadsDone for the waits.
   */
  @Rule public StubServerRule stub = new StubServerRule();

  /** The seed's attendance stamps are yesterday's, 08:02 to 17:05. */
  private final IHRDate day = HRDate.today().addDays(-1);
  /** The seed's timesheet and teamwork rows are of the current month ("YYYY-MM-dd"). */
  private final HRDate first = HRDate.today().getFirstDayOfMonth();

  /** A row of the seed user's timesheet as the server sent it: minutes on order ORD-100. */
  private static void storeTimesheetItem(IHRDate date, int minutes) {
    // The two placeholders are bound in order, date then minutes; crc and local_modified are 0,
    // unlike the editor-style rows other tests insert with local_modified 1.
    sql("insert into gtl_timesheet_items (company_id, emp_id, item_date, wf_module_id, item_nr, worked_type, ent_1, ent_2, ent_3,"
        + " ent_4, ent_5, ent_6, reason_id, start_min, end_min, minute, notes, crc, local_modified) values ('RDM', '000123', ?, 'TSH', 1,"
        + " 'O', 'ORD-100', '', '', '', '', '', 'ORD', -1, -1, ?, '', 0, 0)", date, minutes);
  }

  /**
   * Runs an insert, update or delete with the arguments bound to 1-based positions, failing the
   * test with the error's text if the statement reports any error.
   */
  static void sql(String sql, Object... args) {
    DbStatement st = new DbStatement();
    st.setSqlString(sql);
    errorInfo err = new errorInfo();
    for (int i = 0; i < args.length; i++) st.bind(args[i], i + 1, err);
    st.executeUpdateDelete(err);
    assertTrue(err.toString(), err.isAllOk());
  }

  /**
   * Unlike sql(), parameters here go to 0-based positions. Returns the first column of the first
   * row, 0 when that value is absent, or -1 when the select fails, so a waitFor condition such as
   * count(...) > 0 stays false instead of throwing.
   */
  static long count(String sql, Object... args) {
    DbSelect sel = new DbSelect();
    sel.setSqlString(sql);
    for (int i = 0; i < args.length; i++) sel.setParameter(args[i], i);
    return sel.select(new errorInfo()) ? sel.getValue(0, 0L) : -1;
  }

  /**
   * Polls for up to 60 seconds. In PAUSED looper mode posted work runs only when the main looper
   * is idled, so each turn idles it, then sleeps 20 ms so background download threads can
   * progress.
   */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // One last idle and check after the loop, so a condition met during the final idle still
    // passes; otherwise the test fails with "timed out".
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("timed out", done.getAsBoolean());
  }

  /**
   * Depth-first search in child order returning the first TextView whose text has the same
   * characters, so styled text matches too; returns null when no view in the tree shows the text.
   */
  static View withText(View root, String text) {
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      View found = withText(((ViewGroup) root).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  /**
   * Controllers started in the current test, in start order; leaveScreens() takes each through
   * pause, stop and destroy.
   */
  private final List<ActivityController<?>> screens = new ArrayList<>();

  /**
   * The controller is recorded before setup() runs it through create, start, resume and visible,
   * so teardown covers it too.
   */
  private <T extends Activity> T started(ActivityController<T> controller) {
    screens.add(controller);
    return controller.setup().get();
  }

  /** The screens are left as the user leaves them, so that they stop following the downloads. */
  @After
  public void leaveScreens() {
    // Pause before stop before destroy, the order Android delivers them when a user leaves a
    // screen.
    for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
  }

  /** Taps the view showing the text, or the one around it that takes taps. */
  static void tap(View root, String text) {
    // Precondition: the text is shown somewhere under root and some view at or above the match has
    // a click listener; a label inside a row climbs to the row that handles the tap.
    View tapped = withText(root, text);
    while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
    tapped.performClick();
  }

  /** Logs in through the form, the seed user having the timesheet and teamwork modules. */
  private void logIn() throws Exception {
    // Enabled before the login form is built, so the login sees the modules.
    TestApp.enableModules(true);
    Activity form = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Credentials of the seed user, sent to the server's base URL.
    StartTest.logIn(form, stub.server.getBaseUrl(), "mrossi", "demo123");
    // the modules' configurations come from the stand-in after the login
    waitFor(() -> AppConfiguration.getModel().getModule("AP405").isAvailable() && AppConfiguration.getModel().getModule("TMWAPP").isAvailable());
  }

  private <T extends Activity> T open(String choice, Class<T> screen, String table) throws InterruptedException {
    // The intent comes from the menu choice the login configured. The table argument is pasted
    // after "from", so it can carry a where clause, as "hr_requests where req_number = 901" does,
    // and the wait ends once that row is stored.
    T activity = started(Robolectric.buildActivity(screen, AppConfiguration.getModel().getChoice(choice).createIntent(stub.context)));
    waitFor(() -> count("select count(*) from " + table) > 0);
    return activity;
  }

  private Map<String, Object> firstRow(String section, String key) {
    // The first row the server holds under the section and key, i.e. what the client sent or what
    // the seed put there.
    return stub.server.getRows(section, key).get(0);
  }

  /**
   * Reads request 501 anew from the local database on each call, so every caller gets its current
   * stored state rather than a copy held from an earlier step.
   */
  private HRRequestTMW_Diary diaryRequest() {
    HRRequestTMW_Diary request = new HRRequestTMW_Diary();
    request.setReqNumber(501);
    request.getByPrimaryKey(new errorInfo());
    return request;
  }

  /**
   * Request 901 is listed as a server draft, tapping its line submits it, and the server's copy
   * ends with status "P".
   */
  @Test
  public void aTimesheetRequestOfTheStandInIsSubmitted() throws Exception {
    logIn();
    HRTimesheetRequestsActivity screen = open("timesheetRequests", HRTimesheetRequestsActivity.class, "hr_requests where req_number = 901");
    // The expected line text: the week holding the month's seventh day, from getFirstDayOfWeek to
    // getLastDayOfWeek, in the request range format, followed by the server-draft status label.
    String line = screen.getString(R.string.timesheet_request_line,
        new HRDateRange(first.addDays(6).getFirstDayOfWeek(), first.addDays(6).getLastDayOfWeek()).toString(screen, R.string.request_date_range_format),
        IHRRequest.RequestStatus.ServerDraft.toString(screen));
    View requests = screen.findViewById(R.id.base_master_frame);
    waitFor(() -> withText(requests, line) != null); // the list is read again once the download is stored
    // Cleared so a toast from the login or the download cannot end the wait below.
    ShadowToast.reset();
    tap(requests, line);
    waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals(screen.getString(R.string.timesheet_request_sent), ShadowToast.getTextOfLatestToast());
    // The server received the submission and moved its request row to status "P".
    assertEquals("P", firstRow("timesheet", "requests").get("status"));
  }

  @Test
  public void theDiaryIsSentWithQuantitiesAndTheRequestAdvanced() throws Exception {
    // Advancing before any rows exist leaves the request a draft; after hours and a quantity are
    // stored, saving the draft uploads both and advancing moves the request to "P".
    logIn();
    HRTeamworkDiaryActivity diary = open("teamworkDiary", HRTeamworkDiaryActivity.class, "gtl_tmw_requests_diary");
    ShadowToast.reset();
    diary.onAdvanceRequest(diaryRequest());
    waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals("no rows of the request yet: it stays a draft", "D", firstRow("teamwork", "request_tmw").get("status"));

    // what the diary editor stores: hours of the request's order and a quantity
    sql("insert into gtl_timesheet_items (company_id, emp_id, item_date, wf_module_id, item_nr, worked_type, ent_1, ent_2, ent_3, ent_4,"
        + " ent_5, ent_6, reason_id, start_min, end_min, minute, notes, crc, local_modified) values ('RDM', '000125', ?, 'TMW', 1, 'O',"
        + " 'ORD-100', '', '', '', '', '', 'ORD', -1, -1, 240, '', 0, 1)", first.addDays(9));
    // Keyed like the item above (company, employee 000125, the month's tenth day, item 1, order
    // ORD-100), with local_modified 1 so the save picks it up to send.
    sql("insert into gtl_timesheet_quantities (company_id, emp_id, item_date, item_nr, quantity_id, quantity_value, ent_1, ent_2, ent_3,"
        + " ent_4, ent_5, ent_6, crc, local_modified) values ('RDM', '000125', ?, 1, 'PCS', 12, 'ORD-100', '', '', '', '', '', 0, 1)", first.addDays(9));
    ShadowToast.reset();
    diary.onSaveDraft(diaryRequest());
    waitFor(() -> ShadowToast.getLatestToast() != null);
    // The toast text is the failure message, so a rejected save shows the screen's own reason; the
    // uploaded quantity must be 12.
    assertEquals(ShadowToast.getTextOfLatestToast(), 12.0, ((Number) firstRow("timesheet", "quantities").get("quantity_value")).doubleValue(), 0);
    // The item's 240 minutes reach the server under section teamwork_data.
    assertEquals(240L, ((Number) firstRow("teamwork_data", "items").get("minute")).longValue());

    ShadowToast.reset();
    diary.onAdvanceRequest(diaryRequest());
    waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals("P", firstRow("teamwork", "request_tmw").get("status"));
  }

  @Test
  public void theTotalsGridBudgetAndBalanceShowTheStandInsData() throws Exception {
    logIn();
    // Waits for the arrears table, which the totals grid reads.
    HRTeamworkDiaryActivity diary = open("teamworkDiary", HRTeamworkDiaryActivity.class, "gtl_tmw_arrears");
    TeamworkDiaryTotalByDateDataGridAdapter totals = totalsOfTheRequest(diary);
    assertEquals(diary.getString(R.string.teamwork_sheet_not_assigned_total), totals.getHeaderDescriptionAt(1));
    // Row 1, column 10: the arrears of the month's tenth day sum to 2:00.
    assertEquals("2:00", totals.getSumOfHoursAt(1, 10).toString()); // the arrears of the 10th

    HRTeamworkBudgetActivity budget = open("teamworkBudget", HRTeamworkBudgetActivity.class, "gtl_tmw_budget_details");
    // Measured and laid out at 800 by 2000 pixels so the list creates its rows; without a layout
    // pass an adapter-backed list has no children for withText to find.
    View list = budget.findViewById(R.id.tmw_diary_list);
    list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 800, 2000);
    assertNotNull(withText(list, "Order 100 - gear boxes"));

    HRTeamworkBalanceActivity balance = open("teamworkBalance", HRTeamworkBalanceActivity.class, "gtl_tmw_balances");
    View lines = balance.findViewById(R.id.base_master_frame);
    assertNotNull(withText(lines, balance.getString(R.string.teamwork_balance_entity, "ORD-100", "Order 100 - gear boxes", "Workshop")));
    // The consumption line of the current month carries 45:00.
    assertNotNull(withText(lines, balance.getString(R.string.teamwork_balance_cons, first.toMonthYearString(), "45:00")));
    assertNotNull(withText(lines, balance.getString(R.string.teamwork_balance_arrear_errors)));
  }

  /** The totals grid of the diary's request, opened as a tap on it does. */
  private TeamworkDiaryTotalByDateDataGridAdapter totalsOfTheRequest(HRTeamworkDiaryActivity diary) {
    // Opens the request's detail as a tap does; idling the looper lets the fragment transaction
    // commit so its view exists. The grid is taken as the last child of the fragment's root view.
    diary.onRequestClick(diaryRequest());
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup detail = (ViewGroup) diary.getSupportFragmentManager().findFragmentByTag("diaryStamps").getView();
    return (TeamworkDiaryTotalByDateDataGridAdapter) ((DataGridView) detail.getChildAt(detail.getChildCount() - 1)).getAdapter();
  }

  @Test
  public void theEmployeeTotalAddsTheOtherPlacesToTheStamps() throws Exception {
    // Changed on the server before logIn so that the configuration downloaded at login carries
    // both flags.
    Map<String, Object> config = stub.server.getRows("gtl", "gtl_tmw_company_config").get(1); // RDM's
    // Both flags set to 1 add the other-places row and the employee-total row to the grid.
    config.put("show_other_offices", 1);
    config.put("show_employee_totals", 1);
    logIn();
    TeamworkDiaryTotalByDateDataGridAdapter totals = totalsOfTheRequest(open("teamworkDiary", HRTeamworkDiaryActivity.class, "gtl_tmw_arrears"));
    waitFor(stub::downloadsDone); // no download's transaction holds the database
    // on the 10th the employee stamped 8 hours, and 1 of his arrears is on another order
    sql("insert into hrw_attendance_stamps (company_id, emp_id, item_date, item_time, direction, sync_stamp)"
        + " values ('RDM', '000125', ?, 480, 'E', 0), ('RDM', '000125', ?, 960, 'U', 0)", first.addDays(9), first.addDays(9));
    // Recomputes from the database so the stamps inserted above are counted.
    totals.updateTotals();
    assertEquals(stub.context.getString(R.string.teamwork_sheet_other_places_total), totals.getHeaderDescriptionAt(1));
    // With the flags on, row 1 becomes the other-places row and holds the 1:00 on another order.
    assertEquals("1:00", totals.getSumOfHoursAt(1, 10).toString());
    assertEquals(stub.context.getString(R.string.teamwork_sheet_employee_total), totals.getHeaderDescriptionAt(2));
    // The expected 9:00 on the tenth is the 8:00 between the stamps at minute 480 (entry) and 960
    // (exit) plus row 1's 1:00.
    assertEquals("9:00", totals.getSumOfHoursAt(2, 10).toString());
  }

  @Test
  public void theDateFilterOpensOnTheRangeSetBeforeIt() throws Exception {
    // A range set on the dialog before show() must be the one its picker opens on.
    logIn();
    HRTeamworkDiaryActivity diary = open("teamworkDiary", HRTeamworkDiaryActivity.class, "gtl_tmw_requests_diary");
    // The day before the first of the month lies in the previous month, so this is the whole
    // previous month.
    IHRDateRange lastMonth = first.addDays(-1).toMonthRange();
    HRTeamworkRequestDatePickerDialog filter = HRTeamworkRequestDatePickerDialog.newInstance();
    filter.setSelectedDateRange(lastMonth);
    filter.show(diary.getSupportFragmentManager(), "filter");
    // Idling runs the dialog fragment's pending show so its view exists for the lookup below.
    shadowOf(Looper.getMainLooper()).idle();
    IHRDateRange picked = ((TeamworkRequestsDatePicker) filter.getView().findViewById(R.id.twm_request_date_picker)).getSelectedDateRange();
    // Dates are compared by their string form, not by object identity.
    assertEquals(lastMonth.getStartDate().toString(), picked.getStartDate().toString());
    assertEquals(lastMonth.getEndDate().toString(), picked.getEndDate().toString());
  }

  private HRTimesheetActivity openTimesheet() throws Exception {
    // Opens on day, yesterday, the date of the seed's attendance stamps.
    return openTimesheet(day);
  }

  private HRTimesheetActivity openTimesheet(IHRDate date) throws Exception {
    // The date the calendar opens on travels as an intent extra.
    Intent intent = AppConfiguration.getModel().getChoice("timesheet").createIntent(stub.context).putExtra(HRTimesheetActivity.CURRENT_CALENDAR_DATE_TAG, date);
    HRTimesheetActivity screen = started(Robolectric.buildActivity(HRTimesheetActivity.class, intent));
    // The employee reasons are downloaded once the screen opens; editors rely on them, so the wait
    // ends only when some are stored.
    waitFor(() -> count("select count(*) from gtl_employee_reasons") > 0);
    return screen;
  }

  /**
   * Taps the main action and waits for any toast; callers read its text to tell a sent sheet from
   * a rejection.
   */
  private void send(HRTimesheetActivity screen) throws InterruptedException {
    ShadowToast.reset();
    screen.findViewById(R.id.base_main_action).performClick();
    waitFor(() -> ShadowToast.getLatestToast() != null);
  }

  private List<Map<String, Object>> storedRows() {
    return stub.server.getRows("timesheet", "items");
  }

  /**
   * Taps the text in the month view to open the event editor, sets the ordinary duration in
   * milliseconds (480 minutes give 28,800,000), saves with the main action, and waits for the
   * event_saved toast in particular, since other toasts may arrive meanwhile.
   */
  private void editAndSave(HRTimesheetActivity screen, String open, long minutes) throws InterruptedException {
    tap(screen.findViewById(R.id.timesheet_month_view), open);
    shadowOf(Looper.getMainLooper()).idle();
    HRTimesheetEventFragment editor = (HRTimesheetEventFragment) screen.getSupportFragmentManager().findFragmentByTag("timesheetEvent");
    // what the hours field gives the event
    editor.getTimesheetEvent().setOrdinaryDuration(new HRInterval(minutes * 60000));
    ShadowToast.reset();
    screen.findViewById(R.id.base_main_action).performClick();
    waitFor(() -> screen.getString(R.string.event_saved).equals(ShadowToast.getTextOfLatestToast()));
  }

  /**
   * The subtitle of the first event on day, the text the month list shows for it, so tap() can
   * find and open that event.
   */
  private String firstEventText(HRTimesheetActivity screen) {
    return screen.getTimesheet().getEventsList(day.toOneDayRange()).get(0).getListItemViewInfo(screen).getStartTextSubtitle(screen);
  }

  @Test
  public void anEventIsEditedSavedValidatedAndThePeriodSent() throws Exception {
    logIn();
    HRTimesheetActivity screen = openTimesheet();
    // Adds an event of 480 minutes, then opens it again and saves the same 480.
    editAndSave(screen, screen.getString(R.string.day_list_add_event), 480);
    editAndSave(screen, firstEventText(screen), 480);
    // Saving again updates the row rather than adding item 2, so the highest item number of the
    // day stays 1.
    assertEquals("saved again, the event keeps its item number", 1, count("select max(item_nr) from gtl_timesheet_items where item_date = ?", day));
    send(screen);
    assertEquals(screen.getString(R.string.timesheet_sent), ShadowToast.getTextOfLatestToast());
    // The server received the event's 480 minutes.
    assertEquals(480L, ((Number) storedRows().get(0).get("minute")).longValue());

    // the stand-in answered the attended minutes: 8 hours fall short of them
    send(screen);
    // The second send is refused: the answer holds the ordinary-below-attendance message.
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.ordinary_attendance_draft_lower)));

    // 543 minutes are 9:03, the attended time the server answered, so the next send goes through.
    editAndSave(screen, firstEventText(screen), 543);
    send(screen);
    assertEquals(screen.getString(R.string.timesheet_sent), ShadowToast.getTextOfLatestToast());
    // The server still holds a single row, now with 543 minutes instead of 480.
    assertEquals(1, storedRows().size());
    assertEquals(543L, ((Number) storedRows().get(0).get("minute")).longValue());
  }

  @Test
  public void theNotesOfAnOvertimeOnlyEventAreSavedOnItsOvertimeRow() throws Exception {
    // An event seeded with only an overtime row ('S', reason OVT, 120 minutes); saving its notes
    // must update that row and not add an ordinary one.
    logIn();
    sql("insert into gtl_timesheet_items (company_id, emp_id, item_date, wf_module_id, item_nr, worked_type, ent_1, ent_2, ent_3,"
        + " ent_4, ent_5, ent_6, reason_id, start_min, end_min, minute, notes, crc, local_modified) values ('RDM', '000123', ?, 'TSH', 1,"
        + " 'S', 'ORD-100', '', '', '', '', '', 'OVT', -1, -1, 120, '', 0, 0)", day);
    HRTimesheetActivity screen = openTimesheet();
    tap(screen.findViewById(R.id.timesheet_month_view), firstEventText(screen));
    shadowOf(Looper.getMainLooper()).idle();
    ((TextView) screen.findViewById(R.id.event_notes)).setText("Line stop");
    ShadowToast.reset();
    screen.findViewById(R.id.base_main_action).performClick();
    waitFor(() -> screen.getString(R.string.event_saved).equals(ShadowToast.getTextOfLatestToast()));
    // The day still has its one seeded row.
    assertEquals("no ordinary row is added", 1, count("select count(*) from gtl_timesheet_items where item_date = ?", day));
    assertEquals(1, count("select count(*) from gtl_timesheet_items where item_date = ? and worked_type = 'S' and notes = 'Line stop'", day));
  }

  private static String hours(HRTimesheetActivity screen, int h) {
    // The hour count as the calendar formats it: h hours and zeros for the other three format
    // fields.
    return screen.getString(R.string.timesheet_event_hours, h, 0, 0, 0);
  }

  @Test
  public void theCalendarShowsTheEventsByDay() throws Exception {
    // Two seeded events, 480 minutes on day and 120 on another day of the same week, are checked
    // in the drawer, the month view and the day view.
    logIn();
    // another day of the timesheet's window (a week)
    IHRDate start = HRRequestGTL.getRequestWindowsByRange(day.toOneDayRange(), IHRRequestGTL.RequestDuration.WeekReq).get(0).getStartDate();
    // The week window's first day, unless that is day itself, in which case the day after; either
    // way a second day in the same week.
    IHRDate other = start.isSameDate(day) ? day.addDays(1) : start;
    storeTimesheetItem(day, 480);
    storeTimesheetItem(other, 120);
    HRTimesheetActivity screen = openTimesheet();
    // The drawer is laid out like the budget list so its entries exist as views to tap.
    View drawer = screen.findViewById(R.id.items_view);
    drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    drawer.layout(0, 0, 800, 2000);
    while (shadowOf(screen).getNextStartedActivity() != null) ; // the screens the login opened
    // The timesheet entry of the drawer starts no activity while the timesheet is already shown.
    tap(drawer, screen.getString(R.string.timesheet_area));
    assertNull("the timesheet area opens no second timesheet", shadowOf(screen).getNextStartedActivity());
    tap(drawer, screen.getString(R.string.teamwork_area));
    // The teamwork entry starts the diary screen.
    assertEquals(HRTeamworkDiaryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    View month = screen.findViewById(R.id.timesheet_month_view), dayView = screen.findViewById(R.id.timesheet_day_view);
    // The month lists the selected day's 8-hour event.
    assertNotNull("the month lists the selected day's event", withText(month, hours(screen, 8)));

    shadowOf(screen).clickMenuItem(1); // day view
    // After the menu switch the day view is shown with the 8-hour event.
    assertEquals(View.VISIBLE, dayView.getVisibility());
    assertNotNull(withText(dayView, hours(screen, 8)));
    ((com.renvalor.zcontrolslib.zcalendar.SwitchableView) dayView).setCurrentDatetime(other.toDateTime()); // as a swipe does
    // After moving to the other date the day view shows that day's 2-hour event and no longer the
    // 8-hour one.
    assertNotNull(withText(dayView, hours(screen, 2)));
    assertEquals(null, withText(dayView, hours(screen, 8)));
  }

  @Test
  public void theTotalsGridWithTheStampsRowAloneIsSized() throws Exception {
    // Runs without a login: a request built from JSON values, a default company config and an
    // empty person list are enough for the grid's adapter.
    HRRequestTMW_Diary request = new HRRequestTMW_Diary();
    request.fromWebServiceValues(new JSONObjectExt("{\"idrequest\": 1, \"start_date\": \"2026-12-01\", \"end_date\": \"2026-12-03\"}"));
    TeamworkDiaryTotalByDateDataGridAdapter totals = new TeamworkDiaryTotalByDateDataGridAdapter(stub.context);
    totals.setCompanyConfig(new HRCompanyConfigTMW()); // no total but the stamps'
    totals.setDataSet(new TeamworkInputItemsDataset(request, new ArrayList<HRPersonInfo>()));
    // With only the stamps row, column 0's widest text is that row's label, used to size the
    // column.
    assertEquals(stub.context.getString(R.string.teamwork_sheet_stamps_total), totals.getColumnMaxText(0));
  }

  /** The dialog shown with the message, its text holding the given one. */
  private static AlertDialog dialogWith(String text) throws InterruptedException {
    // Waits until the latest dialog is a showing AlertDialog whose message contains the text; a
    // dialog with other text keeps the wait going.
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
        && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains(text));
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test
  public void aWarningIsShownAndTheSheetIsSentAfterTheConfirmation() throws Exception {
    logIn();
    // With 555 minutes entered against the 9:03 attended, the draft send asks to confirm an
    // information message and the request submission a warning; both go through once confirmed.
    HRTimesheetActivity screen = openTimesheet();
    editAndSave(screen, screen.getString(R.string.day_list_add_event), 480);
    // A first send stores the attended minutes the server answers.
    send(screen); // the stand-in answers the attended minutes: 9:03
    // 555 minutes are 9:15, 12 minutes more than the 543 attended.
    editAndSave(screen, firstEventText(screen), 555);

    // more hours than attended: an information for a draft, a warning for the request
    ShadowToast.reset();
    screen.findViewById(R.id.base_main_action).performClick();
    // The positive button confirms, and the send proceeds.
    dialogWith(screen.getString(R.string.ordinary_attendance_draft_greater)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals(screen.getString(R.string.timesheet_sent), ShadowToast.getTextOfLatestToast());
    // The server received 555 minutes despite the mismatch.
    assertEquals(555L, ((Number) storedRows().get(0).get("minute")).longValue());

    ShadowToast.reset();
    shadowOf(screen).clickMenuItem(3); // submit the request
    // The submission shows the greater-than message again and proceeds once confirmed.
    dialogWith(screen.getString(R.string.ordinary_attendance_draft_greater)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals(screen.getString(R.string.timesheet_request_sent), ShadowToast.getTextOfLatestToast());
    List<Map<String, Object>> requests = stub.server.getRows("timesheet", "requests");
    // The request just submitted is the server's last row, and its status is "P".
    assertEquals("P", requests.get(requests.size() - 1).get("status"));
  }

  @Test
  public void aWeekOfAnotherMonthShowsItsEventsAndTakesANewOne() throws Exception {
    // A 2-hour event seeded one month after day must show after the swipe, and Add there must
    // store a new event on that month's selected day.
    logIn();
    IHRDate next = day.addMonths(1); // where a swipe of the month moves
    storeTimesheetItem(next, 120);
    HRTimesheetActivity screen = openTimesheet();
    View month = screen.findViewById(R.id.timesheet_month_view);
    // A touch gesture is handled only by a view with a size, so the month is laid out first.
    month.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    month.layout(0, 0, 800, 2000);
    long t = SystemClock.uptimeMillis();
    // A horizontal drag from x 700 to x 100 at y 100 over 40 ms, right to left, which the comment
    // above ties to the next month.
    month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, 100, 0));
    month.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 100, 0));
    month.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
    // The month is shown once the seeded 2-hour event is listed.
    waitFor(() -> withText(month, hours(screen, 2)) != null);

    tap(month, screen.getString(R.string.day_list_add_event));
    shadowOf(Looper.getMainLooper()).idle();
    HRTimesheetEventFragment editor = (HRTimesheetEventFragment) screen.getSupportFragmentManager().findFragmentByTag("timesheetEvent");
    assertNotNull("Add opens the editor on that day", editor);
    // 60 × 60,000 ms is one hour.
    editor.getTimesheetEvent().setOrdinaryDuration(new HRInterval(60 * 60000));
    ShadowToast.reset();
    screen.findViewById(R.id.base_main_action).performClick();
    waitFor(() -> screen.getString(R.string.event_saved).equals(ShadowToast.getTextOfLatestToast()));
    // The seeded item plus the new one make two rows on that date.
    assertEquals(2, count("select count(*) from gtl_timesheet_items where emp_id = '000123' and item_date = ?", next));
  }

  @Test
  public void aRequestCreatedByASendIsListedWithoutARefresh() throws Exception {
    // The list of requests must show a request created by a send from the timesheet once the user
    // returns to it, with no manual refresh.
    logIn();
    HRTimesheetRequestsActivity requests = open("timesheetRequests", HRTimesheetRequestsActivity.class, "hr_requests where req_number = 901");
    // The first controller registered in this test is the requests list; pausing and stopping it
    // stands for leaving it for the timesheet, and the controller is kept to return to it.
    ActivityController<?> list = screens.get(0).pause().stop(); // left for the timesheet
    IHRDate date = first.addDays(20); // a week after request 901's
    HRTimesheetActivity screen = openTimesheet(date);
    waitFor(stub::downloadsDone); // nothing downloaded afterwards reads the requests again
    // Adds an 8-hour event on that date, then sends the sheet.
    tap(screen.findViewById(R.id.timesheet_month_view), screen.getString(R.string.day_list_add_event));
    shadowOf(Looper.getMainLooper()).idle();
    ((HRTimesheetEventFragment) screen.getSupportFragmentManager().findFragmentByTag("timesheetEvent")).getTimesheetEvent()
        .setOrdinaryDuration(new HRInterval(480 * 60000));
    ShadowToast.reset();
    screen.findViewById(R.id.base_main_action).performClick();
    waitFor(() -> screen.getString(R.string.event_saved).equals(ShadowToast.getTextOfLatestToast()));
    send(screen);
    assertEquals(screen.getString(R.string.timesheet_sent), ShadowToast.getTextOfLatestToast());

    // The first day of the week window holding date; the expected line spans it and the six days
    // after.
    IHRDate start = HRRequestGTL.getRequestWindowsByRange(date.toOneDayRange(), IHRRequestGTL.RequestDuration.WeekReq).get(0).getStartDate();
    String line = requests.getString(R.string.timesheet_request_line,
        new HRDateRange(start, start.addDays(6)).toString(requests, R.string.request_date_range_format),
        IHRRequest.RequestStatus.ServerDraft.toString(requests));
    // Restart and resume bring the list back to the foreground; the wait checks that the new
    // request's line then appears.
    list.restart().resume(); // back to the list
    View lines = requests.findViewById(R.id.base_master_frame);
    waitFor(() -> withText(lines, line) != null);
  }
}
