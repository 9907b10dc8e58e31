/*
 * Checks two rules under Robolectric with StubServerRule's fresh stores: a GeoPoint keeps its
 * blank or valid state through clone, and the multi-load task lists each person of the user's
 * stamps once. The second test writes two stamps straight into the stamps table, runs
 * GTL_PersonInfoListMultiLoadTask for today and pumps the paused main looper until its listener
 * hands over the list.
 */
package com.renvalor.hrobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hr.hrworkflow.StubServerRule;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_PersonInfoListMultiLoadTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Rules the stamping screens rest on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StampRulesTest {

  @Rule public StubServerRule stub = new StubServerRule();

  @Test
  public void aBlankPointClonesAsBlankAndAValidOneAsItself() {
    assertFalse("no location fix gives no coordinates", new GeoPoint().clone().isConsistent());
    // A point with coordinates clones to one with the same database field.
    GeoPoint hq = new GeoPoint(45.4642, 9.19);
    assertTrue(hq.clone().isConsistent());
    assertEquals(hq.toDbField(), hq.clone().toDbField());
  }

  @Test
  public void thePersonsOfTheUsersStampsAreListedOnce() throws Exception {
    errorInfo err = new errorInfo();
    // Two stamps a minute apart for user id 1 and the same person, company RDM and employee
    // 000125; the datetime and date bind to placeholders 1 and 2.
    for (int minutes : new int[] {0, 1}) {
      DbStatement st = new DbStatement();
      st.setSqlString("insert into stamps (user_name, user_id, stamp_type, company_id, emp_id, direction, stamp_datetime, stamp_date, "
          + "stamp_source, send_status) values ('mrossi', 1, 1, 'RDM', '000125', 1, ?, ?, 1, 0)");
      st.bind(HRDateTime.now().addMinutes(minutes), 1, err).bind(HRDate.today(), 2, err).executeUpdateDelete(err);
    }
    // err gathers any insert failure, and the message shows it.
    assertTrue(err.toString(), err.isAllOk());
    HRUser user = new HRUser();
    user.setUserId(1);
    AtomicReference<List<? extends IHRPersonInfo>> persons = new AtomicReference<>();
    // The range is today's single day.
    GTL_PersonInfoListMultiLoadTask task = GTL_PersonInfoListMultiLoadTask.newInstanceWithParams(user, HRDate.today().toOneDayRange(), null);
    task.setOnLoadListener((list, error) -> persons.set(list));
    task.execute();
    // The list arrives through the listener, so the looper is idled until then or 60 seconds pass.
    long end = System.currentTimeMillis() + 60000;
    while (persons.get() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertNotNull(persons.get());
    // Two stamps of one person give one entry.
    assertEquals(1, persons.get().size());
  }
}
