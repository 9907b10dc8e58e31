/*
 * Exercises car fleet requests, travel expense reports, audit tables, the drawer and the QR code
 * screen end to end, as the seed user logged in through MainActivity against the StubServerRule
 * server. logIn enables modules, logs in, waits for the listed modules and the startup downloads,
 * and returns a WorkspaceActivity. From there, open and next build each screen from the intent the
 * previous one started, and result hands a finished screen's result back. until polls a condition
 * while idling the main looper and, when asked, drives HRQueueService by hand so queued sends
 * reach the server. Checks read the database through count and read row text after forcing a
 * RecyclerView layout.
 */
package com.renvalor.hruilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;

import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbSelect;
import com.renvalor.hr.hrworkflow.MainActivity;
import com.renvalor.hr.hrworkflow.StartTest;
import com.renvalor.hr.hrworkflow.StubServerRule;
import com.renvalor.hr.hrworkflow.TestApp;
import com.renvalor.hrinterfaces.IHRCompanyDataProvider;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.ERM.activities.WorkspaceActivity;
import com.renvalor.hruilib.HCF.activities.CarfleetDashboardActivity;
import com.renvalor.hruilib.HCF.activities.ZCarfleetRequestActivity;
import com.renvalor.hruilib.HTR.activities.ExpenseDraftsActivity;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.services.DmsDownloadService;
import com.renvalor.hruilib.services.HRQueueService;
import com.renvalor.zcontrolslib.attachmentsselector.AttachmentsImagesView;
import com.renvalor.zcontrolslib.adapters.IdentityArrayAdapter;
import com.renvalor.zcontrolslib.material.widgets.MaterialSpinner;

import java.io.ByteArrayInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Car fleet, travel expenses and audit, as the seed user logged in through the form against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarFleetAndExpensesTest {

  /**
   * Provides the server base URL and the downloadsDone check used after login and after sends.
   */
  @Rule public StubServerRule stub = new StubServerRule();

  /** Logs the seed user in and returns the startup screen once the modules' configs came from the stand-in. */
  private Activity logIn(String... modules) throws Exception {
    // Enables modules with licences before the login, so the startup downloads include their
    // configurations.
    TestApp.enableModules(true);
    StartTest.logIn(Robolectric.buildActivity(MainActivity.class).setup().get(), stub.server.getBaseUrl(), "mrossi", "demo123");
    // One 60-second deadline is shared by every listed module; after it passes the loop simply
    // stops waiting.
    long end = System.currentTimeMillis() + 60000;
    for (String code : modules)
      while (!AppConfiguration.getModel().getModule(code).isAvailable() && System.currentTimeMillis() < end) idle(50);
    Activity workspace = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
    // Lets the workspace finish its startup work before waiting for the downloads it triggered.
    shadowOf(Looper.getMainLooper()).idle();
    StubServerRule.waitFor(stub::downloadsDone); // the tables the startup downloads store
    return workspace;
  }

  /**
   * Idles the main looper and sleeps 20 ms at least once, repeating until the time is up; idle(50)
   * makes about three passes, and the sleeps give background threads time to progress.
   */
  private static void idle(long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    } while (System.currentTimeMillis() < end);
  }

  /**
   * The intent last taken by next; result needs it to tell Robolectric which request the result
   * answers.
   */
  private Intent started;

  /** The activity the screen asked to start, built and shown. */
  @SuppressWarnings("unchecked")
  private <T extends Activity> T next(Activity from) throws Exception {
    // Taking the intent removes it from the shadow's record, so each started screen is built once;
    // a null means the screen started nothing.
    started = shadowOf(from).getNextStartedActivity();
    assertNotNull(started);
    // The class is resolved from the intent's component and built with the same intent, so its
    // extras reach the new screen.
    T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** Opens the choice's screen as a tap on it in the drawer of the screen from. */
  private <T extends Activity> T open(Activity from, String choice) throws Exception {
    // openChoiceActivity reports whether it opened anything, and the choice code becomes the
    // failure message.
    assertTrue(choice, ((HRLoggedAppActivity) from).openChoiceActivity(AppConfiguration.getModel().getChoice(choice)));
    return next(from);
  }

  /** Hands the result of the screen last started back to the screen from, as the system would. */
  private void result(Activity from, Activity finished) throws InterruptedException {
    // Only a screen that called finish has a result to hand back.
    assertTrue(finished.isFinishing());
    // Uses the intent stored by the last next call, so that call must have been the one that built
    // the finished screen.
    shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * A single queue service is built on first use and kept for the test, so later sends reuse the
   * same instance.
   */
  private HRQueueService queue;

  /**
   * Waits until the check holds, running the send queue (as its start or its alarm would) when
   * sending: one service, as the system keeps, whose worker thread handles the starts one at a time.
   */
  private void until(java.util.concurrent.Callable<Boolean> done, boolean sending) throws Exception {
    // Gives up after 60 seconds without failing; the assertions that follow report the timeout.
    long end = System.currentTimeMillis() + 60000;
    while (!done.call() && System.currentTimeMillis() < end) {
      if (sending) {
        // The queued start the app issued is used when there is one; otherwise a plain start of
        // HRQueueService stands in for the alarm.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) service = new Intent(RuntimeEnvironment.getApplication(), HRQueueService.class);
        if (queue == null) queue = Robolectric.buildIntentService(HRQueueService.class, service).create().get();
        // Every pass delivers a start with start id 1 straight to the service.
        queue.onStartCommand(service, 0, 1);
      }
      // Each pass ends with 100 ms of idling, so the condition is checked about ten times a
      // second.
      idle(100);
    }
  }

  /**
   * Returns the first column of the first row as an int, with parameters bound to 0-based
   * positions; a select that returns false gives -1, which no expected count matches.
   */
  static int count(String sql, Object... args) {
    DbSelect select = DbContext.get().createSelect();
    select.setSqlString(sql);
    for (int i = 0; i < args.length; i++) select.setParameter(args[i], i);
    errorInfo err = new errorInfo();
    int n = select.select(err) ? select.getValue(0, 0) : -1;
    select.close(err);
    return n;
  }

  /** The first view of the class under root. */
  private static <T extends View> T find(View root, Class<T> type) {
    // Searches depth first, checking the root itself before its children, and returns null when
    // nothing matches.
    if (type.isInstance(root)) return type.cast(root);
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      T found = find(((ViewGroup) root).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  /** Row i of the list, laid out. */
  private static View row(RecyclerView list, int i) {
    // RecyclerView creates row views only during layout, so the list is measured at 1080 wide and
    // at most 1920 high first; a row outside that area gives null, which callers poll for.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
    list.layout(0, 0, 1080, list.getMeasuredHeight());
    return list.getChildAt(i);
  }

  private static RecyclerView requestsList(Activity screen) {
    // The requests list is the root view of the fragment tagged listFragment.
    return (RecyclerView) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("listFragment").getView();
  }

  /** The view of the screen, once the screen shows it. */
  private View view(Activity screen, int id) throws Exception {
    // Polls without running the send queue, since showing a view needs no send.
    until(() -> screen.findViewById(id) != null, false);
    return screen.findViewById(id);
  }

  private static String text(Activity screen, int id) {
    return text(screen.getWindow().getDecorView(), id);
  }

  /**
   * EditText and Button both extend TextView, so this reads typed fields and button captions
   * alike.
   */
  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  @Test
  public void aCarRequestDraftedEditedAndSentShowsPending() throws Exception {
    // The drafting flow starts from the car fleet requests choice once CARAPP is available.
    Activity requests = open(logIn("CARAPP"), "carfleetRequests");
    requests.findViewById(R.id.base_main_action).performClick(); // new request
    ((EditText) view(requests, R.id.phone_edit)).setText("3331234567");
    ((EditText) requests.findViewById(R.id.car_type_edit)).setText("SMALL");
    ((EditText) requests.findViewById(R.id.destination_country_edit)).setText("IT"); // the cities downloaded at login
    // The city spinner fills from the cities of the country just typed; the loop selects every
    // Torino match, so the last one wins.
    Spinner cities = requests.findViewById(R.id.destination_city_spinner);
    for (int i = 0; i < cities.getCount(); i++) if ("Torino".equals(cities.getItemAtPosition(i))) cities.setSelection(i);
    // Two passengers are added; the layout must show row 1 before its name field can be reached.
    requests.findViewById(R.id.add_passenger_button).performClick();
    requests.findViewById(R.id.add_passenger_button).performClick();
    until(() -> row(requests.findViewById(R.id.passengers_list), 1) != null, false);
    // passenger row 1 left empty
    ((EditText) row(requests.findViewById(R.id.passengers_list), 1).findViewById(R.id.passenger_name_text)).setText("Paolo Verdi");
    requests.findViewById(R.id.base_main_action).performClick(); // send
    String pending = requests.getString(R.string.request_status_pending);
    // Polls with sending on, so the queue delivers the request and the refreshed list can show the
    // pending status.
    until(() -> pending.equals(text(row(requestsList(requests), 0), R.id.status_view)), true);
    assertEquals(pending, text(row(requestsList(requests), 0), R.id.status_view));
    // A positive req_number marks a request the server has stored, unlike a draft.
    assertEquals(1, count("select count(*) from car_booking_requests where req_number > 0 and ref_personal_phone = ? and car_type_id = ?"
        + " and country_id = ? and city_id = ?", "3331234567", "SMALL", "IT", "L219"));
    // The list shows the city's name, although the stored row holds the city id checked just
    // above.
    assertEquals("Torino", text(row(requestsList(requests), 0), R.id.destination_text_view));

    row(requestsList(requests), 0).performClick(); // its own values, passenger 2 in its row
    // Waits until the form is open, the second passenger row is laid out and the stored phone is
    // shown.
    until(() -> requests.findViewById(R.id.phone_edit) != null && row(requests.findViewById(R.id.passengers_list), 1) != null
        && "3331234567".equals(text(requests, R.id.phone_edit)), false);
    assertEquals("3331234567", text(requests, R.id.phone_edit));
    assertEquals("Paolo Verdi", text(row(requests.findViewById(R.id.passengers_list), 1), R.id.passenger_name_text));
    ((EditText) requests.findViewById(R.id.phone_edit)).setText("0000"); // left unsent
    // Going back drops the typed phone; the wait below confirms the list is visible again.
    requests.onBackPressed();
    until(() -> requests.findViewById(R.id.phone_edit) == null && row(requestsList(requests), 0) != null, false);

    row(requestsList(requests), 0).performClick(); // its own values again, not the last display's; an edit, sent
    // The phone shown must again be the stored one, not the 0000 typed before going back.
    until(() -> requests.findViewById(R.id.phone_edit) != null && "3331234567".equals(text(requests, R.id.phone_edit)), false);
    assertEquals("3331234567", text(requests, R.id.phone_edit));
    ((EditText) requests.findViewById(R.id.notes_edit)).setText("Customer visit");
    requests.findViewById(R.id.base_main_action).performClick();
    // Both the note and the original phone must be stored, so the discarded edit was never sent.
    until(() -> count("select count(*) from car_booking_requests where notes = ? and ref_personal_phone = ?", "Customer visit", "3331234567") == 1, true);
    until(() -> pending.equals(text(row(requestsList(requests), 0), R.id.status_view)), true);
    assertEquals(pending, text(row(requestsList(requests), 0), R.id.status_view));
  }

  @Test
  public void theCarFleetDashboardShowsDeadlinesAndPastEvents() throws Exception {
    // The dashboard opens once the CARAPP configuration has arrived.
    CarfleetDashboardActivity dashboard = open(logIn("CARAPP"), "hcfDashboard");
    RecyclerView deadlines = dashboard.findViewById(R.id.deadlines_list_view), events = dashboard.findViewById(R.id.events_list_view);
    // Waits for more than one event because the first event item is the add card.
    until(() -> deadlines.getAdapter().getItemCount() > 0 && events.getAdapter().getItemCount() > 1, false);
    assertEquals("Insurance renewal", text(row(deadlines, 0), R.id.event_description_text));
    assertEquals(1, deadlines.getAdapter().getItemCount());
    assertEquals("the add card, then the refuelling", 2, events.getAdapter().getItemCount());
    assertEquals("Refuelling 40 l", text(row(events, 1), R.id.event_description_text));
    // Asking for a new event at position 0 must start the car fleet request screen.
    dashboard.onNewCarfleetEventRequested(0);
    assertEquals(ZCarfleetRequestActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void anExpenseReportForAMonthIsLinkedToATravelUnlinkedAndSent() throws Exception {
    Activity drafts = open(logIn("EXPENSE"), "htrExpenseDrafts");
    // The drafts list is the first ListView inside the master frame.
    ListView list = find(drafts.findViewById(R.id.base_master_frame), ListView.class);
    until(() -> list.getCount() > 0, false);
    // A row view is built straight from the adapter with no recycled view.
    assertEquals("Taxi to the station", text(list.getAdapter().getView(0, null, list), android.R.id.text1));
    drafts.findViewById(R.id.base_main_action).performClick(); // new report
    until(() -> drafts.findViewById(R.id.year_month_spinner) != null
        && ((AutoCompleteTextView) ((MaterialSpinner) drafts.findViewById(R.id.year_month_spinner)).getEditText()).getAdapter() != null, false); // built when the months' job ends
    AutoCompleteTextView months = (AutoCompleteTextView) ((MaterialSpinner) drafts.findViewById(R.id.year_month_spinner)).getEditText();
    IdentityArrayAdapter adapter = (IdentityArrayAdapter) months.getAdapter();
    int october = 0;
    while (!adapter.getIdentityItem(october).getIdentity().equals(new HRYearMonth(2026, 10).getItemIdentityValue())) october++;
    // Calls the listener directly with null views, as the selection only needs the position.
    months.getOnItemClickListener().onItemClick(null, null, october, 0);
    drafts.findViewById(R.id.base_main_action).performClick(); // create it
    // Creating the report starts the editor, which is then built from that intent.
    Activity editor = next(drafts);
    ((EditText) view(editor, R.id.htr_editor_amount)).setText("42.5");

    editor.findViewById(R.id.htr_editor_link_button).performClick();
    Activity link = next(editor);
    // The choose button starts the travel list screen.
    view(link, R.id.htr_link_choose_button).performClick();
    Activity travels = next(link);
    ListView candidates = find(travels.getWindow().getDecorView(), ListView.class);
    until(() -> candidates.getCount() > 0, false);
    assertEquals(1, candidates.getCount());
    candidates.performItemClick(null, 0, 0); // the Milan trade fair, on the 1st of October
    // The travel screen finished on the item click, so its result goes back to the link screen.
    result(link, travels);
    link.findViewById(R.id.base_main_action).performClick(); // link
    // The link screen finished after linking, so its result goes back to the editor.
    result(editor, link);
    // Shared check for a report with the given title, travel report id and travel number.
    String linked = "select count(*) from htr_document_managers where title = ? and travel_report_id = ? and travel_number = ?";
    // Linking to the October travel gives the report id 2026-10 and travel number 1.
    until(() -> count(linked, "Expenses 10/2026", "2026-10", 1) == 1, false);
    assertEquals(1, count(linked, "Expenses 10/2026", "2026-10", 1));

    editor.findViewById(R.id.htr_editor_link_button).performClick();
    link = next(editor);
    link.findViewById(R.id.htr_link_detach_button).performClick(); // unlink
    result(editor, link);
    // Unlinking leaves an empty travel report id and travel number 0.
    until(() -> count(linked, "Expenses 10/2026", "", 0) == 1, false);
    assertEquals(1, count(linked, "Expenses 10/2026", "", 0));

    editor.findViewById(R.id.htr_editor_link_button).performClick();
    link = next(editor);
    // Sending goes through the bottom bar menu item, and the link screen finishes at once.
    find(link.getWindow().getDecorView(), BottomAppBar.class).getMenu().performIdentifierAction(R.id.send_item_id, 0);
    assertTrue(link.isFinishing());
    // Polls with sending on until the server has given the report a manager id.
    until(() -> count("select count(*) from htr_document_managers where manager_id > 0 and title = ?", "Expenses 10/2026") == 1, true);
    // The stored copy must also carry no pending local change and still be unlinked.
    assertEquals("the stand-in stored it, unlinked", 1,
        count(linked.replace("title = ?", "manager_id > 0 and local_modified = 0 and title = ?"), "Expenses 10/2026", "", 0));
  }

  @Test
  public void theAuditTablesAreStoredAfterLogin() throws Exception {
    // Logging in with both audit modules is enough for the startup downloads to store their
    // tables.
    logIn("AUINCI", "AUISPE");
    assertEquals(1, count("select count(*) from hau_user_config where auditor_id = ?", "AUD01"));
    assertEquals(2, count("select count(*) from hau_audit_models"));
  }

  /** The drawer's row with the title, null while the drawer lists none. */
  private static View drawerRow(Activity screen, String title) {
    // Lays the drawer out 800 by 2000 exactly so its rows are created, then matches the title;
    // contentEquals compares the CharSequence from getText.
    RecyclerView items = screen.findViewById(R.id.items_view);
    items.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    items.layout(0, 0, 800, 2000);
    for (int i = 0; i < items.getChildCount(); i++) {
      TextView text = items.getChildAt(i).findViewById(R.id.text_view);
      if (text != null && title.contentEquals(text.getText())) return items.getChildAt(i);
    }
    return null;
  }

  @Test
  public void aDatePickedOnTheCarFormKeepsTheTypedPhoneNotesAndCity() throws Exception {
    // A fresh request is drafted, with phone, notes and city typed before any date is picked.
    Activity requests = open(logIn("CARAPP"), "carfleetRequests");
    requests.findViewById(R.id.base_main_action).performClick(); // new request
    until(() -> requests.findViewById(R.id.phone_edit) != null, false);
    ((EditText) requests.findViewById(R.id.phone_edit)).setText("3339876543");
    ((EditText) requests.findViewById(R.id.notes_edit)).setText("Airport run");
    ((EditText) requests.findViewById(R.id.destination_country_edit)).setText("IT");
    Spinner cities = requests.findViewById(R.id.destination_city_spinner);
    for (int i = 0; i < cities.getCount(); i++) if ("Torino".equals(cities.getItemAtPosition(i))) cities.setSelection(i);
    assertEquals("Torino", cities.getSelectedItem());

    // The return date button opens a date picker first.
    requests.findViewById(R.id.return_datetime_button).performClick();
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePickerDialog counts months from 0, so month 0 is January, while HRDate counts from 1:
    // both mean 15 January 2030.
    date.updateDate(2030, 0, 15);
    date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Confirming the date opens a time picker, which is confirmed as it stands.
    until(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog, false);
    ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    String day = new HRDate(2030, 1, 15).toShortString();
    // Only the start of the caption is compared, since the time that follows is the picker's
    // default.
    until(() -> text(requests, R.id.return_datetime_button).startsWith(day), false);
    assertTrue(text(requests, R.id.return_datetime_button).startsWith(day));
    // The typed phone, notes and selected city must survive the two dialogs.
    assertEquals("3339876543", text(requests, R.id.phone_edit));
    assertEquals("Airport run", text(requests, R.id.notes_edit));
    assertEquals("Torino", ((Spinner) requests.findViewById(R.id.destination_city_spinner)).getSelectedItem());
  }

  @Test
  public void anAttachmentAddedToACarRequestIsKeptWithItAfterTheSend() throws Exception {
    Activity requests = open(logIn("CARAPP"), "carfleetRequests");
    requests.findViewById(R.id.base_main_action).performClick(); // new request
    // Waits for the attachments view of the new request form.
    until(() -> requests.findViewById(R.id.hcf_request_attachments) != null, false);
    AttachmentsImagesView attachments = requests.findViewById(R.id.hcf_request_attachments);
    // the picker hands over the file the user chose
    attachments.onAttachmentSelected(new AttachmentData(new ByteArrayInputStream("%PDF-1.4\n%%EOF\n".getBytes()), "application/pdf", "licence", "pdf"),
        AttachmentHandlerManager.get().factoryAttachment("HCF_request", "pdf"));
    // The preview image shows once the attachment is taken in.
    until(() -> attachments.findViewById(R.id.main_image).getVisibility() == View.VISIBLE, false);
    requests.findViewById(R.id.base_main_action).performClick(); // send
    // Builds a separate service for a single queue run and does not reuse the queue field.
    Intent queue = new Intent(requests, HRQueueService.class); // one run of the send queue, as its start would
    Robolectric.buildIntentService(HRQueueService.class, queue).create().get().onStartCommand(queue, 0, 1);
    // Counts attachments joined to their stored documents by file name, under request keys above
    // 0.
    String kept = "select count(*) from car_booking_request_attachments a join dms_documents d on d.dms_id = a.dms_id"
        + " where a.req_number > 0 and d.file_name = ?";
    until(() -> count(kept, "licence.pdf") == 1, false);
    // Waits for the requests to be downloaded again before checking the keys.
    StubServerRule.waitFor(stub::downloadsDone); // the requests downloaded again after the send
    assertEquals("under the stored request's key", 1, count(kept, "licence.pdf"));
    // Rows under a negative number belong to the draft and must all have moved to the stored key.
    assertEquals("none left under the draft's key", 0, count("select count(*) from car_booking_request_attachments where req_number < 0"));

    String pending = requests.getString(R.string.request_status_pending);
    until(() -> pending.equals(text(row(requestsList(requests), 0), R.id.status_view)), false);
    // Opening the stored request must show its attachment preview again.
    row(requestsList(requests), 0).performClick(); // the request shows it again
    until(() -> requests.findViewById(R.id.main_image) != null && requests.findViewById(R.id.main_image).getVisibility() == View.VISIBLE, false);
    assertEquals(View.VISIBLE, requests.findViewById(R.id.main_image).getVisibility());
  }

  @Test
  public void theTravelRowOpensTheExpenseDrafts() throws Exception {
    Activity workspace = logIn("EXPENSE");
    String travel = workspace.getString(R.string.travel_area);
    // The drawer lists the Travel row only once the EXPENSE module is available.
    until(() -> drawerRow(workspace, travel) != null, false);
    drawerRow(workspace, travel).performClick();
    // A null here means the row click started no screen.
    Intent opened = shadowOf(workspace).getNextStartedActivity();
    assertNotNull("the Travel row opened nothing", opened);
    assertEquals(ExpenseDraftsActivity.class.getName(), opened.getComponent().getClassName());
  }

  @Test
  public void theQrCodeScreenShowsTheStoredImage() throws Exception {
    Activity workspace = logIn("EXPENSE");
    // Waits for the expense configuration to carry a QR document reference before opening the
    // screen.
    until(() -> ((IHRCompanyDataProvider) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig()).getQrPhotoDms() != null, false);
    Activity qr = open(workspace, "travelQrCode");
    ImageView image = qr.findViewById(R.id.qr_code_image);
    // Drains every started service on each poll, running only those for DmsDownloadService and
    // discarding the rest.
    until(() -> {
      // the DMS downloads the app started, run as the system would
      for (Intent service; (service = shadowOf(qr.getApplication()).getNextStartedService()) != null; )
        if (DmsDownloadService.class.getName().equals(service.getComponent().getClassName()))
          Robolectric.buildService(DmsDownloadService.class, service).create().startCommand(0, 1);
      // A BitmapDrawable counts as the stored image, as opposed to the placeholder.
      return image.getDrawable() instanceof BitmapDrawable;
    }, false);
    assertTrue("the placeholder, not the stored image", image.getDrawable() instanceof BitmapDrawable);
  }
}
