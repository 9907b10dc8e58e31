/*
 * Robolectric tests of stamping after logging in through the form: production begin and end,
 * attendance stamps, QR and NFC entity input, entity search, favourites, the multi quick session,
 * the clock-in dashboard, stamp reviews and geofenced attendance. logIn must run first in each
 * test, because it sets the workspace field that open, newStamp and the dashboard steps start
 * from. stamp taps the main action and waits for a new locally stored stamp and the saved toast.
 * sent(n) then runs HRQueueService once and polls the server's received stamps, so the stamps a
 * test checks on the server pass through both steps. Waiting reuses ErmDocumentsTest.await, and
 * database reads and writes reuse helpers of other test classes.
 */
package com.renvalor.hruilib;

import static com.renvalor.hruilib.ErmDocumentsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.nfc.NfcManager;
import com.renvalor.hr.hrworkflow.MainActivity;
import com.renvalor.hr.hrworkflow.StartTest;
import com.renvalor.hr.hrworkflow.StubServerRule;
import com.renvalor.hr.hrworkflow.TestApp;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_Stamps;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRMultiQuickStampsSession;
import com.renvalor.hrobjects.TandA.HRStampCause;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.ERM.activities.HRMapsOsmFullScreenActivity;
import com.renvalor.hruilib.GTL.activities.HRAttendanceStampActivity;
import com.renvalor.hruilib.GTL.activities.HRRealTimeStampMultiQuickActivity;
import com.renvalor.hruilib.GTL.fragments.HRAbsProductionRealTimeStampFragment;
import com.renvalor.hruilib.GTL.fragments.HRRealTimeStampMultiQuickStampReceiverFragment;
import com.renvalor.hruilib.GTL.views.HREntityGTLTupleView;
import com.renvalor.hruilib.apps.activities.ClockinDashboardActivity;
import com.renvalor.hruilib.apps.activities.HRStampsReviewMultiLastEmpActivity;
import com.renvalor.hruilib.apps.activities.search.SearchGenericEntityActivity;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.services.HRQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** Stamping, clock-in and the stamps reviews, as the logged seed user against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StampingTest {

  @Rule public StubServerRule stub = new StubServerRule();

  /**
   * The startup screen built by logIn. It stays null until logIn runs.
   */
  private Activity workspace;

  /**
   * Logs the seed user in through the form, waits for the stamping modules' configs from the
   * stand-in and opens the startup screen the login chose.
   */
  private void logIn() throws Exception {
    // Modules are enabled before the login screen is built, as in the other test classes.
    TestApp.enableModules(true);
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    StartTest.logIn(main, stub.server.getBaseUrl(), "mrossi", "demo123");
    // One 60-second deadline is shared by the waits for AP400 and then AP401, so the second gets
    // what the first leaves. When it passes, the loop just stops without failing here.
    long end = System.currentTimeMillis() + 60000;
    for (String code : new String[] {"AP400", "AP401"})
      while (!AppConfiguration.getModel().getModule(code).isAvailable() && System.currentTimeMillis() < end) idle(50);
    Intent startup = shadowOf(main).getNextStartedActivity();
    // The startup screen's class is read from the login's intent and built by reflection, since
    // the test does not fix which screen the login chooses.
    workspace = Robolectric.buildActivity(Class.forName(startup.getComponent().getClassName()).asSubclass(Activity.class), startup).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Runs at least one idle round for any positive millis, each idling the main looper and sleeping
   * 20 ms until the time is up.
   */
  private static void idle(long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  /** Opens the choice's screen as a tap on it in the drawer of the screen from. */
  @SuppressWarnings("unchecked")
  private static <T extends Activity> T open(Activity from, String choice) throws Exception {
    assertTrue(choice, ((HRLoggedAppActivity) from).openChoiceActivity(AppConfiguration.getModel().getChoice(choice)));
    Intent intent = shadowOf(from).getNextStartedActivity();
    T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** The stamp form of the screen, once the entity levels downloaded on opening make its tuple. */
  private static HREntityGTLTupleView levels(Activity screen) throws InterruptedException {
    HREntityGTLTupleView tupleView = screen.findViewById(R.id.tuple_view);
    await("the entity levels", () -> tupleView.getTuple() != null && tupleView.getTuple().getIdents().size() == 2);
    return tupleView;
  }

  /** The latest dialog, once it is an AlertDialog showing (the chooser's load shows a progress dialog first). */
  private static AlertDialog alert() throws InterruptedException {
    await("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** The queue service run as the system runs it once woken, until the server holds n stamps. */
  private List<Map<String, Object>> sent(int n) throws Exception {
    Intent service = new Intent(RuntimeEnvironment.getApplication(), HRQueueService.class).putExtra(HRQueueService.RUN_IN_FOREGROUND_EXTRA, false);
    Robolectric.buildIntentService(HRQueueService.class, service).create().get().onStartCommand(service, 0, 1);
    long end = System.currentTimeMillis() + 60000;
    while (stub.server.getReceivedStamps().size() < n && System.currentTimeMillis() < end) idle(200);
    return stub.server.getReceivedStamps();
  }

  private static HRAbsProductionRealTimeStampFragment form(FragmentActivity screen) {
    // The stamp form is the fragment tagged realTimeStampFragment. If no such fragment exists, the
    // cast passes null on.
    return (HRAbsProductionRealTimeStampFragment) screen.getSupportFragmentManager().findFragmentByTag("realTimeStampFragment");
  }

  private static void scan(Fragment fragment, String qr) throws InterruptedException {
    // Hands the fragment the result a scan returns, with IntentIntegrator's request code and the
    // text under Intents.Scan.RESULT, then idles so the form has applied it.
    fragment.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Taps the main action once the form enables it. */
  private static void mainAction(Activity activity) throws InterruptedException {
    View action = activity.findViewById(R.id.base_main_action);
    await("the main action enabled", action::isEnabled);
    action.performClick();
  }

  /**
   * Counts only the stamps created on this device, those whose stamp_source is the Local source's
   * app code.
   */
  private static int storedStamps() {
    return CarFleetAndExpensesTest.count("select count(*) from stamps where stamp_source = ?", IHRStamp.StampSource.Local.getAppCode());
  }

  /** Stamps with the main action and waits for the stamp to be stored on the device and its send queued. */
  private static void stamp(Activity activity) throws InterruptedException {
    // Both counters are taken before the tap, so the wait needs a new stored stamp and a new
    // toast. The toast's text must be attendance_stamp_saved, which production stamps show too.
    int stored = storedStamps(), toasts = ShadowToast.shownToastCount();
    activity.findViewById(R.id.base_main_action).performClick();
    await("the stamp stored and its send queued", () -> storedStamps() > stored && ShadowToast.shownToastCount() > toasts
        && activity.getString(R.string.attendance_stamp_saved).equals(ShadowToast.getTextOfLatestToast()));
  }

  /**
   * Stamps a production begin on ORD-100, an end prefilled from it and an attendance enter. The
   * three stamps must reach the server, with the production one first.
   */
  @Test
  public void productionBeginAndEndAndAnAttendanceStampReachTheServer() throws Exception {
    logIn();
    Activity screen = open(workspace, "productionStamps");
    HREntityGTLTupleView tupleView = levels(screen);
    assertEquals("the levels downloaded on opening make the tuple", 2, tupleView.getTuple().getIdents().size());
    // The main action stays disabled until the tuple's first level is filled.
    assertFalse(screen.findViewById(R.id.base_main_action).isEnabled());
    HREntity order = new HREntity();
    order.setCompanyId("RDM");
    order.setEntityType(IHREntity.EntityType.fromHRcode("1"));
    order.setEntityValue("ORD-100");
    // The order must already be in the local database, from the downloads after login, for
    // getByPrimaryKey to find it.
    assertTrue(order.getByPrimaryKey(new errorInfo()));
    // The ident is built for module AP400 and set at level 0, the order level.
    tupleView.getTuple().setEntityByIndex(0, order.getHREntityIdent("AP400"));
    stamp(screen);

    MaterialButtonToggleGroup types = screen.findViewById(R.id.productionToggle);
    types.getChildAt(1).performClick(); // End
    await("the end prefilled", () -> !tupleView.getTuple().getIdents().get(0).getCode().isEmpty());
    assertEquals("the end is prefilled from the begin", "ORD-100", tupleView.getTuple().getIdents().get(0).getCode());
    stamp(screen);

    ((TabLayout) screen.findViewById(R.id.masterTab)).getTabAt(1).select(); // attendance only: Enter
    // The attendance tab enables its action only once the stamp causes are loaded.
    await("the causes loaded", () -> screen.findViewById(R.id.base_main_action).isEnabled());
    stamp(screen);

    List<Map<String, Object>> sent = sent(3);
    assertEquals(sent.toString(), 3, sent.size());
    assertEquals("production", sent.get(0).get("kind"));
  }

  /**
   * A worked quantity typed as ".", then "5", must read as 0.5, so a field that starts with the
   * decimal point is parsed.
   */
  @Test
  public void aWorkedQuantityTypedFromItsDecimalPointIsTaken() throws Exception {
    logIn();
    FragmentActivity screen = open(workspace, "productionStamps");
    levels(screen);
    ((MaterialButtonToggleGroup) screen.findViewById(R.id.productionToggle)).getChildAt(1).performClick(); // End
    EditText worked = screen.findViewById(R.id.qtValue);
    worked.setText("."); // the first key of ".5"
    worked.append("5");
    assertEquals(0.5f, ((IHRStampProductionFactoryDataProvider) form(screen)).getWorkedQuantity(), 0);
  }

  private static List<String> codes(HREntityGTLTupleView tupleView) {
    List<String> codes = new ArrayList<>();
    for (IHREntityIdent ident : tupleView.getTuple().getIdents()) codes.add(ident.getCode());
    return codes;
  }

  /**
   * A QR "ORD-100;LATHE-1" fills both levels in order and enables stamping, and a QR with one code
   * clears the second level. After refreshValues, the NFC UID "04A1B2C3" fills both levels again,
   * as the server's data maps it, and shows the success toast.
   */
  @Test
  public void qrAndNfcFillTheEntities() throws Exception {
    logIn();
    FragmentActivity screen = open(workspace, "productionStamps");
    HRAbsProductionRealTimeStampFragment form = form(screen);
    HREntityGTLTupleView tupleView = levels(screen);

    scan(form, "ORD-100;LATHE-1");
    assertEquals(Arrays.asList("ORD-100", "LATHE-1"), codes(tupleView));
    assertTrue(screen.findViewById(R.id.base_main_action).isEnabled());
    // a code fewer than the levels: the missing level is left empty
    scan(form, "ORD-100");
    assertEquals(Arrays.asList("ORD-100", ""), codes(tupleView));

    // refreshValues runs before the NFC result is handed over, which is how the form is refreshed
    // before the tag is read.
    form.refreshValues();
    form.manageNfcResult("04A1B2C3", NfcManager.NfcInfoToRead.UID);
    assertEquals(Arrays.asList("ORD-100", "LATHE-1"), codes(tupleView));
    assertEquals(screen.getString(R.string.nfc_scan_success), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theEntitySearchShowsTheCompanysOwnEntityOverTheSharedOne() throws Exception {
    logIn();
    FragmentActivity screen = open(workspace, "productionStamps");
    HREntityGTLTupleView tupleView = levels(screen);
    // The startup downloads must be over first, or one could overwrite the row inserted below.
    StubServerRule.waitFor(stub::downloadsDone);
    // A company RDM row for LATHE-1 is added with its own description, next to an entity of the
    // same value that the search must not show.
    TimesheetTeamworkTest.sql("insert into gtl_entities (company_id, entity_type_id, entity_value, description, start_date, end_date)"
        + " values ('RDM', '2', 'LATHE-1', 'Lathe 1 - Rome plant', 0, 0)");
    Activity search = Robolectric.buildActivity(SearchGenericEntityActivity.class,
        SearchGenericEntityActivity.getIntent(screen, tupleView.getTuple(), 1, "Machine")).setup().get();
    ((EditText) search.findViewById(R.id.search_entity_keyword)).setText("LATHE");
    ListView found = search.findViewById(R.id.search_entity_list);
    // The wait keys on the empty view's text being the no-results string, taken as the sign that
    // the search has run. The adapter is read afterwards.
    await("the search", () -> search.getString(R.string.search_entity_no_results).contentEquals(((TextView) search.findViewById(R.id.search_entity_empty)).getText()));
    List<String> labels = new ArrayList<>();
    // Each item's label is its String.valueOf, which is what the assertions compare.
    for (int i = 0; i < found.getAdapter().getCount(); i++) labels.add(String.valueOf(found.getAdapter().getItem(i)));
    assertTrue(labels.toString(), labels.contains("Lathe 1 - Rome plant"));
    assertFalse(labels.toString(), labels.contains("Lathe 1"));
  }

  /**
   * The check code shares the field separator ';'. The last part must be taken as the check code,
   * and both entities must still be filled.
   */
  @Test
  public void aQrWhoseCheckCodeSharesTheFieldSeparatorFillsEveryEntity() throws Exception {
    logIn();
    FragmentActivity screen = open(workspace, "productionStamps");
    HREntityGTLTupleView tupleView = levels(screen);
    StubServerRule.waitFor(stub::downloadsDone);
    TimesheetTeamworkTest.sql("update gtl_common_config set qr_has_check_code = 1, qr_check_code_separator = ';'");
    // The common config is read again from the database updated above, so the scan below sees the
    // check code settings.
    AppConfiguration.getModel().getModule("AP400").loadUserConfig(); // as a download of the config does
    // The CRC32 covers exactly the two codes and the separator between them. Its hex value becomes
    // the third ';' part of the QR.
    CRC32 crc = new CRC32();
    crc.update("ORD-100;LATHE-1".getBytes());
    scan(form(screen), "ORD-100;LATHE-1;" + Long.toHexString(crc.getValue()));
    assertEquals(Arrays.asList("ORD-100", "LATHE-1"), codes(tupleView));
  }

  /** The list laid out on a phone-sized screen, so its rows exist. */
  public static RecyclerView laidOut(RecyclerView list) {
    // 800 by 2000 pixels gives room for the rows the tests read, and the layout attaches them.
    list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 800, 2000);
    return list;
  }

  /**
   * Lays the list out first. Only visible views with that id are collected, so rows where the view
   * is hidden add nothing.
   */
  private static List<String> texts(RecyclerView list, int id) {
    List<String> texts = new ArrayList<>();
    laidOut(list);
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView t = list.getChildAt(i).findViewById(id);
      if (t != null && t.getVisibility() == View.VISIBLE) texts.add(t.getText().toString());
    }
    return texts;
  }

  /** In the multi classic screen: the first managed person, the order by QR and a begin stamp. */
  private static void beginForFirstManagedPerson(FragmentActivity classic) throws Exception {
    HRAbsProductionRealTimeStampFragment form = form(classic);
    levels(classic);
    ((ViewGroup) form.getView()).getChildAt(0).performClick(); // the person header opens the chooser
    ListView persons = alert().getListView();
    persons.performItemClick(persons.getAdapter().getView(0, null, persons), 0, 0);
    scan(form, "ORD-100;LATHE-1");
    stamp(classic);
  }

  /**
   * From the drawer's clock-in area, the dashboard first shows only the new stamp card. After a
   * begin for a managed person, the dashboard opened again also shows that person's card, which
   * leads to a review holding that person's single stamp.
   */
  @Test
  public void theDashboardAndTheLastEmployeeReviewShowThePersonAndTheStamps() throws Exception {
    logIn();
    RecyclerView drawer = laidOut(workspace.findViewById(R.id.items_view));
    // The clock-in row is found by its title, and every row matching it is clicked.
    for (int i = 0; i < drawer.getChildCount(); i++) {
      TextView title = drawer.getChildAt(i).findViewById(R.id.text_view);
      if (title != null && workspace.getString(R.string.clockin_area).contentEquals(title.getText())) drawer.getChildAt(i).performClick();
    }
    Intent intent = shadowOf(workspace).getNextStartedActivity();
    assertEquals(ClockinDashboardActivity.class.getName(), intent.getComponent().getClassName());
    Activity dashboard = Robolectric.buildActivity(ClockinDashboardActivity.class, intent).setup().get();
    assertEquals(workspace.getString(R.string.clockin_area), dashboard.getTitle().toString());
    RecyclerView cards = dashboard.findViewById(R.id.stamps_recycler_view);
    await("the new stamp card", () -> laidOut(cards).getChildCount() > 0);
    assertEquals("only the new stamp card", 1, laidOut(cards).getChildCount());
    cards.getChildAt(0).performClick();
    Intent next = shadowOf(dashboard).getNextStartedActivity();
    // The card's target class comes from its intent and is built by reflection, then used as the
    // classic multi screen.
    FragmentActivity classic = (FragmentActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    beginForFirstManagedPerson(classic);

    // The same intent is used again for a second dashboard.
    dashboard = Robolectric.buildActivity(ClockinDashboardActivity.class, intent).setup().get(); // opened again, within the cache
    RecyclerView again = dashboard.findViewById(R.id.stamps_recycler_view);
    await("the person's card", () -> !texts(again, R.id.subject).isEmpty());
    assertEquals(Arrays.asList("Paolo Verdi"), texts(again, R.id.subject));
    // Child 1 is the card after the first one, which here is the person's card.
    again.getChildAt(1).performClick();
    Intent review = shadowOf(dashboard).getNextStartedActivity();
    assertEquals(HRStampsReviewMultiLastEmpActivity.class.getName(), review.getComponent().getClassName());
    Activity last = Robolectric.buildActivity(HRStampsReviewMultiLastEmpActivity.class, review).setup().get();
    await("the person's stamps", () -> !texts(last.findViewById(R.id.recycler_view), R.id.time).isEmpty());
    assertTrue(((TextView) last.findViewById(R.id.only_this_subject_info_header)).getText().toString().contains("Paolo Verdi"));
    assertEquals(1, texts(last.findViewById(R.id.recycler_view), R.id.time).size());
  }

  /**
   * A fix at 45.4645, 9.1905 and the stamp cause SRV are given to the form before an attendance
   * enter. The review's detail must then name the position Headquarters and the cause, and open
   * the map screen.
   */
  @Test
  public void theDetailShowsTheResolvedPosition() throws Exception {
    logIn();
    FragmentActivity screen = open(workspace, "productionStamps");
    HRAbsProductionRealTimeStampFragment form = form(screen);
    Location hq = new Location("gps");
    hq.setLatitude(45.4645);
    hq.setLongitude(9.1905);
    // The location is passed straight to the form's listener method, as a location update would
    // arrive.
    form.onLocationChanged(hq);
    ((TabLayout) screen.findViewById(R.id.masterTab)).getTabAt(1).select(); // attendance only: Enter
    await("the causes loaded", () -> screen.findViewById(R.id.base_main_action).isEnabled());
    HRStampCause errand = new HRStampCause();
    errand.setCauseId("SRV");
    assertTrue(errand.getByPrimaryKey(new errorInfo()));
    // Passing the cause this way stands for picking it from the list, with no list UI involved.
    form.onTandAStampCauseSelected(errand); // as picked in the causes list
    stamp(screen);

    Activity review = open(screen, "myStampsReview");
    ((TabLayout) review.findViewById(R.id.stamp_switcher)).getTabAt(1).select();
    RecyclerView rows = review.findViewById(R.id.recycler_view);
    await("the stamps", () -> laidOut(rows).getChildCount() > 0);
    rows.getChildAt(0).performClick(); // today's stamp comes first
    await("the detail", () -> review.findViewById(R.id.position) != null && ((TextView) review.findViewById(R.id.position)).length() > 0);
    assertEquals("Headquarters", ((TextView) review.findViewById(R.id.position)).getText().toString());
    assertEquals("Business errand", ((TextView) review.findViewById(R.id.cause)).getText().toString());
    review.findViewById(R.id.positionMapButton).performClick();
    assertEquals(HRMapsOsmFullScreenActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * After one begin for the first managed person, the entities summary shows the order. Opening
   * the order shows the machine level, and opening that shows the person with their number.
   */
  @Test
  public void theSummaryListsTheEmployeesByEntity() throws Exception {
    logIn();
    beginForFirstManagedPerson(open(workspace, "productionStampsMulti"));
    Activity summary = open(workspace, "entitiesEmployeesStamps");
    RecyclerView rows = summary.findViewById(R.id.recycler_view);
    await("the entities", () -> !texts(rows, R.id.entity_description).isEmpty());
    assertEquals(Arrays.asList("Order 100 - gear boxes"), texts(rows, R.id.entity_description));
    // Each tap opens one more level, so the second tap waits until the first has added a row.
    rows.getChildAt(0).performClick(); // the tree opens level by level
    await("the second level", () -> laidOut(rows).getChildCount() > 1);
    rows.getChildAt(1).performClick();
    await("the employees", () -> !texts(rows, R.id.employee_description).isEmpty());
    assertEquals(Arrays.asList("Order 100 - gear boxes", "Lathe 1"), texts(rows, R.id.entity_description));
    assertEquals(Arrays.asList("Paolo Verdi (000125)"), texts(rows, R.id.employee_description));
  }

  /**
   * After a begin and an end for the same person, the all-employees search lists "all" and that
   * person once. Picking the person fills the subject header and leaves their two stamps in the
   * list.
   */
  @Test
  public void theAllEmployeesSearchListsEachPersonOnceAndThePickFilters() throws Exception {
    logIn();
    FragmentActivity classic = open(workspace, "productionStampsMulti");
    beginForFirstManagedPerson(classic);
    ((MaterialButtonToggleGroup) classic.findViewById(R.id.productionToggle)).getChildAt(1).performClick(); // End, prefilled
    await("the end prefilled", () -> !codes(classic.findViewById(R.id.tuple_view)).get(0).isEmpty());
    stamp(classic);

    Activity all = open(classic, "allEmployeesStampsReview");
    // The search is the end icon of a Material text field, reached by the library's own id.
    all.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick(); // search
    ViewGroup search = alert().findViewById(androidx.appcompat.R.id.custom);
    // The list is the second child of the first view group inside the dialog's custom view.
    ListView persons = (ListView) ((ViewGroup) search.getChildAt(0)).getChildAt(1);
    assertEquals("all, then each person once", 2, persons.getAdapter().getCount());
    // Position 1 is the person, since position 0 is the "all" entry. A null view is passed, which
    // performItemClick accepts.
    persons.performItemClick(null, 1, 0);
    await("the pick", () -> ((TextView) all.findViewById(R.id.search_subject_info_text)).length() > 0
        && texts(all.findViewById(R.id.recycler_view), R.id.time).size() > 1);
    assertEquals("Paolo Verdi", ((TextView) all.findViewById(R.id.search_subject_info_text)).getText().toString());
    assertEquals(2, texts(all.findViewById(R.id.recycler_view), R.id.time).size());
  }

  /** Types the nickname in the favourite dialog and confirms it, until the answer is shown. */
  private static void saveFavourite(String nickname) throws InterruptedException {
    AlertDialog dialog = alert();
    ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
    ((EditText) custom.getChildAt(0)).setText(nickname);
    int toasts = ShadowToast.shownToastCount();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await("the answer", () -> ShadowToast.shownToastCount() > toasts);
  }

  /**
   * Saving favourite "Lathe" must succeed. Saving "lathe" for another tuple must then be refused
   * as an existing nickname, so names are compared regardless of case, and that tuple stays out of
   * the favourites.
   */
  @Test
  public void aFavouriteIsAddedAndADuplicateNicknameRefused() throws Exception {
    logIn();
    FragmentActivity screen = open(workspace, "productionStamps");
    HREntityGTLTupleView tupleView = levels(screen);
    scan(form(screen), "ORD-100;LATHE-1");
    form(screen).doFavourites();
    saveFavourite("Lathe");
    assertEquals(screen.getString(R.string.event_added_to_favorites), ShadowToast.getTextOfLatestToast());
    assertTrue(tupleView.getTuple().isInFavourites());

    scan(form(screen), "ORD-100");
    form(screen).doFavourites();
    saveFavourite("lathe");
    assertEquals(screen.getString(R.string.existing_favourite_nickname), ShadowToast.getTextOfLatestToast());
    assertFalse(tupleView.getTuple().isInFavourites());
  }

  /**
   * A quick session with one person added by badge must be saved when the app closes. On reopening
   * it is offered for restore and, once continued, holds that one stamp. The saved stamp then
   * reaches the server with the employee, the order and empty coordinates.
   */
  @Test
  public void aQuickSessionIsSavedRestoredAndSent() throws Exception {
    logIn();
    // The intent comes from the choice itself, so both screens below start with what the choice
    // would give them.
    Intent quickIntent = AppConfiguration.getModel().getChoice("productionStampsMultiQuick").createIntent(workspace);
    // The controller is kept so the activity can later be paused, stopped and destroyed like a
    // closed app.
    ActivityController<HRRealTimeStampMultiQuickActivity> quick = Robolectric.buildActivity(HRRealTimeStampMultiQuickActivity.class, quickIntent).setup();
    levels(quick.get());
    scan(form(quick.get()), "ORD-100;LATHE-1");
    mainAction(quick.get()); // add people
    String receiverTag = HRRealTimeStampMultiQuickStampReceiverFragment.class.getSimpleName();
    await("the people's receiver", () -> quick.get().getSupportFragmentManager().findFragmentByTag(receiverTag) != null);
    // The receiver fragment gets the badge through the same scan path as the form.
    scan(quick.get().getSupportFragmentManager().findFragmentByTag(receiverTag), "0125"); // the employee's badge as QR
    await("the session saved", () -> HRMultiQuickStampsSession.get().hasSavedSession(quick.get()));
    assertTrue(HRMultiQuickStampsSession.get().hasSavedSession(quick.get()));
    quick.pause().stop().destroy(); // the app is closed with the session open

    // The same intent is reused, so the new screen finds the saved session and asks whether to
    // restore it.
    FragmentActivity again = Robolectric.buildActivity(HRRealTimeStampMultiQuickActivity.class, quickIntent).setup().get();
    AlertDialog restore = alert();
    assertEquals(again.getString(R.string.multi_quick_restore_title), ((TextView) restore.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    restore.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // continue
    await("the session restored", () -> !HRMultiQuickStampsSession.get().getStamps().isEmpty());
    assertEquals(1, HRMultiQuickStampsSession.get().getStamps().size());
    mainAction(again); // save
    List<Map<String, Object>> sent = sent(1);
    assertEquals(1, sent.size());
    assertEquals("000125", sent.get(0).get("employee_id"));
    // The server keys the sent entities by entity type code, and "1" is the order level.
    assertEquals("ORD-100", ((Map<?, ?>) sent.get(0).get("entities")).get("1"));
    assertEquals("no location fix, no coordinates", "", sent.get(0).get("coordinates"));
  }

  /** A fix of the GPS provider at lat, lng, as the device's location service hands it on. */
  private static void locate(double lat, double lng) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    fix.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
  }

  /**
   * After the login, once the attendance module knows the logged employee's positions: the tile
   * "New stamp" of the Workspace tapped, and the screen it opens started, with the location on.
   */
  private ActivityController<HRAttendanceStampActivity> newStamp() throws Exception {
    // The fine location permission is granted and GPS is enabled before the screen is built, so it
    // can start listening at once.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // Employee 000123 of company RDM at 45.4645, 9.1905. The wait holds until module AP010 is
    // available and resolves a position there.
    HREmpIdent me = new HREmpIdent("RDM", "000123");
    StubServerRule.waitFor(() -> AppConfiguration.getModel().getModule("AP010").isAvailable()
        && ((HRModuleConfigERM_Stamps) AppConfiguration.getModel().getModule("AP010").getModuleConfig()).getPositionFor(me, new GeoPoint(45.4645, 9.1905)) != null);
    RecyclerView tiles = workspace.findViewById(R.id.my_stamps_recycler_view);
    StubServerRule.waitFor(() -> laidOut(tiles).getChildCount() > 0);
    // The stamp screen is built from the tile's intent, with its extras.
    tiles.getChildAt(0).performClick(); // the "New stamp" tile comes first
    Intent intent = shadowOf(workspace).getNextStartedActivity();
    assertEquals(HRAttendanceStampActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(HRAttendanceStampActivity.class, intent).setup();
  }

  /**
   * Inside a geofence the screen names the position. The enter is saved without a warning and
   * reaches the server as attendance with its latitude.
   */
  @Test
  public void anAttendanceEnterInsideTheGeofenceNamesItsPositionAndReachesTheServerWithItsCoordinates() throws Exception {
    logIn();
    HRAttendanceStampActivity screen = newStamp().get();
    TextView position = screen.findViewById(R.id.geoPointInfo);
    // The fix is repeated each round, so a listener the screen registers after the first fix still
    // receives one.
    StubServerRule.waitFor(() -> {
      locate(45.4645, 9.1905);
      return "Headquarters".contentEquals(position.getText()) && screen.findViewById(R.id.base_main_action).isEnabled();
    });
    assertEquals("Headquarters", position.getText().toString());
    screen.findViewById(R.id.base_main_action).performClick(); // Enter
    StubServerRule.waitFor(() -> screen.getString(R.string.attendance_stamp_saved).equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("no warning asked, the stamp is kept to send", screen.getString(R.string.attendance_stamp_saved), ShadowToast.getTextOfLatestToast());
    List<Map<String, Object>> sent = sent(1);
    assertEquals(sent.toString(), 1, sent.size());
    assertEquals("attendance", sent.get(0).get("kind"));
    assertEquals("000123", sent.get(0).get("employee_id"));
    assertTrue(sent.toString(), String.valueOf(sent.get(0).get("coordinates")).contains("45.4645"));
  }

  /**
   * Outside every geofence the screen shows only that the point is valid. The enter is still
   * saved, and it is sent with its coordinates.
   */
  @Test
  public void anAttendanceEnterOutsideTheGeofencesNamesNoPositionAndIsSentAsTheConfigAsks() throws Exception {
    logIn();
    HRAttendanceStampActivity screen = newStamp().get();
    TextView position = screen.findViewById(R.id.geoPointInfo);
    StubServerRule.waitFor(() -> {
      // 45.60, 9.40 lies in no geofence, so no position can be named. The sent coordinates hold
      // 45.6, the form Java gives the double 45.60.
      locate(45.60, 9.40);
      return screen.getString(R.string.stamps__geolocation__valid).contentEquals(position.getText()) && screen.findViewById(R.id.base_main_action).isEnabled();
    });
    assertEquals("a point, no position", screen.getString(R.string.stamps__geolocation__valid), position.getText().toString());
    screen.findViewById(R.id.base_main_action).performClick(); // Enter
    // geofence_check 1 validates the point but asks for no warning without a position (2 would)
    StubServerRule.waitFor(() -> screen.getString(R.string.attendance_stamp_saved).equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(screen.getString(R.string.attendance_stamp_saved), ShadowToast.getTextOfLatestToast());
    List<Map<String, Object>> sent = sent(1);
    assertEquals(sent.toString(), 1, sent.size());
    assertTrue(sent.toString(), String.valueOf(sent.get(0).get("coordinates")).contains("45.6"));
  }

  /**
   * With NFC hardware, the feature and the adapter all on before login, reading a tag whose id the
   * server's data knows must name the position Plant and show the success toast.
   */
  @Test
  public void aKnownNfcTagNamesItsPosition() throws Exception {
    ShadowNfcAdapter.setNfcHardwareExists(true);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    logIn();
    ActivityController<HRAttendanceStampActivity> controller = newStamp();
    HRAttendanceStampActivity screen = controller.get();
    View start = screen.findViewById(R.id.nfc_position_start_card);
    // The start card gets its click listener only once the screen has set up NFC, so the tap waits
    // for it.
    StubServerRule.waitFor(start::hasOnClickListeners);
    start.performClick(); // "read the position tag"
    // A mock tag with only an id and no technologies. newIntent delivers it as TAG_DISCOVERED, as
    // the system does while the screen is in front.
    Tag tag = Tag.createMockTag(new byte[] {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, new int[0], new Bundle[0], 0L);
    controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)); // the tag held to the phone
    TextView resolved = screen.findViewById(R.id.nfc_position_resolved_text);
    StubServerRule.waitFor(() -> "Plant".contentEquals(resolved.getText()));
    assertEquals("Plant", resolved.getText().toString());
    assertEquals(screen.getString(R.string.nfc_scan_success), ShadowToast.getTextOfLatestToast());
  }
}
