package com.renvalor.hruilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import com.renvalor.hruilib.GTL.fragments.HRTimesheetEventFragment;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The timesheet screen (module AP405) against the stand-in, after a login through the form. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimesheetTest {

  @Rule public StubServerRule stub = new StubServerRule();

  /** The seed's attendance stamps are yesterday's, 08:02 to 17:05. */
  private final IHRDate day = HRDate.today().addDays(-1);

  static void sql(String sql, Object... args) {
    DbStatement st = new DbStatement();
    st.setSqlString(sql);
    errorInfo err = new errorInfo();
    for (int i = 0; i < args.length; i++) st.bind(args[i], i + 1, err);
    st.executeUpdateDelete(err);
    assertTrue(err.toString(), err.isAllOk());
  }

  static long count(String sql, Object... args) {
    DbSelect sel = new DbSelect();
    sel.setSqlString(sql);
    for (int i = 0; i < args.length; i++) sel.setParameter(args[i], i);
    return sel.select(new errorInfo()) ? sel.getValue(0, 0L) : -1;
  }

  static void waitFor(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("timed out", done.getAsBoolean());
  }

  static View withText(View root, String text) {
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      View found = withText(((ViewGroup) root).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  /** Logs in through the form, with the timesheet configuration of the employee in the store. */
  private HRTimesheetActivity openTimesheet() throws Exception {
    TestApp.enableModules(true);
    Activity form = Robolectric.buildActivity(MainActivity.class).setup().get();
    new StartTest().logIn(form, stub.server.getBaseUrl(), "mrossi", "demo123");
    sql("insert or replace into gtl_user_config (user_id, allow_tsh, allow_tmw) values (?, 1, 1)", 1);
    sql("insert or replace into gtl_company_config (company_id) values (?)", "RDM");
    sql("insert or replace into gtl_employee_config (company_id, emp_id, timesheet_duration, alert_draft_lower, alert_draft_greater,"
        + " ordinary_hours_mode, overtime_hours_mode, default_ordinary_reason) values (?, ?, 'M', 3, 3, 2, 0, 'ORD')", "RDM", "000123");
    sql("insert or replace into gtl_entity_types (company_id, section_id, entity_type, row_order, description, mandatory)"
        + " values ('RDM', 'GTL_TSH', '1', 1, 'Order', 0)");
    TestApp.enableModules(true, "AP405");
    Intent intent = AppConfiguration.getModel().getChoice("timesheet").createIntent(form).putExtra(HRTimesheetActivity.CURRENT_CALENDAR_DATE_TAG, day);
    HRTimesheetActivity screen = Robolectric.buildActivity(HRTimesheetActivity.class, intent).setup().get();
    waitFor(() -> count("select count(*) from gtl_employee_reasons") > 0);
    return screen;
  }

  private void send(HRTimesheetActivity screen) throws InterruptedException {
    ShadowToast.reset();
    screen.findViewById(R.id.base_main_action).performClick();
    waitFor(() -> ShadowToast.getLatestToast() != null);
  }

  @SuppressWarnings("unchecked")
  private List<Map<String, Object>> storedRows() {
    return (List<Map<String, Object>>) ((Map<String, Object>) stub.server.getState().get("timesheet")).get("items");
  }

  private void editAndSave(HRTimesheetActivity screen, String open, long minutes) throws InterruptedException {
    View tapped = withText(screen.findViewById(R.id.timesheet_month_view), open);
    while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
    tapped.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    HRTimesheetEventFragment editor = (HRTimesheetEventFragment) screen.getSupportFragmentManager().findFragmentByTag("timesheetEvent");
    // what the hours field gives the event
    editor.getTimesheetEvent().setOrdinaryDuration(new HRInterval(minutes * 60000));
    ShadowToast.reset();
    screen.findViewById(R.id.base_main_action).performClick();
    waitFor(() -> screen.getString(R.string.event_saved).equals(ShadowToast.getTextOfLatestToast()));
  }

  private String firstEventText(HRTimesheetActivity screen) {
    return screen.getTimesheet().getEventsList(day.toOneDayRange()).get(0).getListItemViewInfo(screen).getStartText(screen);
  }

  @Test
  public void anEventIsEditedSavedValidatedAndThePeriodSent() throws Exception {
    HRTimesheetActivity screen = openTimesheet();
    editAndSave(screen, screen.getString(R.string.day_list_add_event), 480);
    editAndSave(screen, firstEventText(screen), 480);
    assertEquals("saved again, the event keeps its item number", 1, count("select max(item_nr) from gtl_timesheet_items where item_date = ?", day));
    send(screen);
    assertEquals(screen.getString(R.string.timesheet_sent), ShadowToast.getTextOfLatestToast());
    assertEquals(480L, ((Number) storedRows().get(0).get("minute")).longValue());

    // the stand-in answered the attended minutes: 8 hours fall short of them
    send(screen);
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.ordinary_attendance_draft_lower)));

    editAndSave(screen, firstEventText(screen), 543);
    send(screen);
    assertEquals(screen.getString(R.string.timesheet_sent), ShadowToast.getTextOfLatestToast());
    assertEquals(1, storedRows().size());
    assertEquals(543L, ((Number) storedRows().get(0).get("minute")).longValue());
  }
}
