/*
 * Runs the GTL download units against the StubServerRule server and checks what their processors
 * leave in the database and in the AP401 module's configuration. Each test stores a login, runs
 * the user info unit and enables modules before it seeds tables with plain SQL. It then runs the
 * unit under test through DownloadUnitTest.runUnit and reads the tables back. The column and store
 * helpers read and write through DbSelector. The paused looper mode keeps main-thread work queued
 * until something idles the looper.
 */
package com.renvalor.hrobjects.downloadws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanager.DownloadUnitTest;
import com.renvalor.downloadmanager.downloadmanager.DownloadNotifier;
import com.renvalor.hr.hrworkflow.StubServerRule;
import com.renvalor.hr.hrworkflow.TestApp;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_GTL;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.GTL.ConfigDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.GTL.EntitiesDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.UserInfoDownloadUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The GTL configuration download, stored by its processor, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GtlConfigDownloadTest {

  /**
   * Supplies the server and the context that each test's download units run against.
   */
  @Rule public StubServerRule stub = new StubServerRule();

  /**
   * Collects the first column of every row as a string, reading until the query stops reporting
   * Ready; errors are not checked here.
   */
  private static List<String> column(String sql) {
    errorInfo err = new errorInfo();
    List<String> values = new ArrayList<>();
    DbQuery q = DbSelector.get().createQuery();
    q.setSqlString(sql);
    q.open(err);
    while (q.ReadNext(err) == DbQuery.QueryStatus.Ready) values.add(q.getValue(0, ""));
    q.close(err);
    return values;
  }

  /**
   * Binds the values to 1-based positions in order, then fails the test if the statement reported
   * any error.
   */
  private static void store(String sql, Object... values) {
    errorInfo err = new errorInfo();
    DbStatement st = DbSelector.get().createStatement();
    st.setSqlString(sql);
    for (int i = 0; i < values.length; i++) st.bind(values[i], i + 1, err);
    st.executeUpdateDelete(err);
    assertTrue(err.isAllOk());
  }

  @Test
  public void theDownloadReplacesTheStoredConfigAndTheGtlModulesReloadIt() throws Exception {
    TestApp.storeLogin(stub.server.getBaseUrl(), "PROD", "mrossi", "demo123");
    // User info is downloaded first so the GTL units have the logged user to work for.
    DownloadUnitTest.runUnit(stub.context, new UserInfoDownloadUnit(new UserCredentials("mrossi", "demo123", "PROD")));
    TestApp.enableModules(true);
    IModule stamps = AppConfiguration.getModel().getModule("AP401");
    stamps.loadUserConfig();
    // Loading the user config before any download yields no configuration.
    assertNull("no config before the download", stamps.getModuleConfig());
    // Seeds a company the server will not send and a row for user 99, to check which stored rows
    // the download replaces and which it keeps.
    store("insert into gtl_company_config(company_id, multi_quick_enabled, sync_stamp) values(?, 1, 0)", "GONE");
    store("insert into gtl_user_config(user_id, allow_tsh, sync_stamp) values(?, 1, 0)", 99);

    Intent result = DownloadUnitTest.runUnit(stub.context, new ConfigDownloadUnitGTL());

    // The -1 default makes a missing result extra fail the comparison instead of passing by
    // chance.
    assertEquals(DownloadNotifier.UNIT_EVERYTHING_PROCESSED, result.getIntExtra(DownloadNotifier.UNIT_RESULT, -1));
    assertEquals("a company the server no longer sends is removed", Arrays.asList("RDM"), column("select company_id from gtl_company_config"));
    // Ids come back as text through column, so the expected values are strings in ascending order.
    assertEquals("another user's row stays", Arrays.asList("1", "99"), column("select user_id from gtl_user_config order by user_id"));
    assertEquals("his own and managed employees", Arrays.asList("000123", "000125"), column("select emp_id from gtl_employee_config order by emp_id"));
    // No further loadUserConfig call is made, so the module's configuration must already have been
    // reloaded by the download.
    assertTrue(((HRModuleConfigGTL_GTL) stamps.getModuleConfig()).isMultiStampManager());
  }

  @Test
  public void anEntitiesDownloadLeavesTheStampsModuleWithoutTheLevelsItPurged() throws Exception {
    TestApp.storeLogin(stub.server.getBaseUrl(), "PROD", "mrossi", "demo123");
    DownloadUnitTest.runUnit(stub.context, new UserInfoDownloadUnit(new UserCredentials("mrossi", "demo123", "PROD")));
    TestApp.enableModules(true);
    // Seeds one entity level for RDM and GTL_GTL before the config download, so the module sees
    // exactly that level.
    store("insert into gtl_entity_types(company_id, section_id, entity_type, row_order, description, sync_stamp) values(?, ?, '3', 3, 'Phase', 0)", "RDM", "GTL_GTL");
    DownloadUnitTest.runUnit(stub.context, new ConfigDownloadUnitGTL());
    IModule stamps = AppConfiguration.getModel().getModule("AP401");
    HRModuleConfigGTL_GTL config = (HRModuleConfigGTL_GTL) stamps.getModuleConfig();
    // The count comes from the configuration object as the config download left it.
    assertEquals("the level stored before", 1, config.getEntitiesManager().getEntityCount());

    // Runs the entities unit for the logged employee, the stamps module and the current month's
    // range.
    DownloadUnitTest.runUnit(stub.context, new EntitiesDownloadUnitGTL(config.getLoggedPersonInfo().getEmpInfo().getEmpIdent(), stamps, HRDate.today().toMonthRange()));

    // The same configuration object now reports the server's two entities, so the seeded level was
    // dropped from the module as well as from the table.
    assertEquals("the order and machine the server sends", 2, config.getEntitiesManager().getEntityCount());
  }
}
