/*
 * Checks the rules that decide whether parts of the app model are switched on. It covers the
 * level, build and device check in ContextValidator, a choice's need for its module and that
 * module's licence, a feature's dependence on the web apps, demo mode and the connection, and how
 * the startup choice is picked. Each test starts from TestApp.initialize on the Robolectric
 * application. Each test ends by revoking licences, so modules enabled in one test do not leak
 * into the next. Small helpers build fake build and device contexts and parse Choice objects from
 * JSON literals.
 */
package com.renvalor.hrobjects.appmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.hr.hrworkflow.TestApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppModelRulesTest {

  private Context context;

  @Before
  public void setUp() {
    // Every test starts from a fresh initialization on the Robolectric application context.
    context = RuntimeEnvironment.getApplication();
    TestApp.initialize(context);
  }

  @After
  public void tearDown() {
    // Withdraws the licences that TestApp.enableModules granted, so the next test starts with
    // none.
    TestApp.revokeLicences();
  }

  /**
   * Derives production as neither debug nor internal, so build(false, false) is the production
   * build and build(true, false) is debug only.
   */
  private static IBuildContext build(boolean debug, boolean internal) {
    return new IBuildContext() {
      public boolean isDebug() { return debug; }
      public boolean isInternal() { return internal; }
      public boolean isProduction() { return !debug && !internal; }
    };
  }

  /**
   * An Android phone that is not a tablet, so any choice marked tabletonly must fail against it.
   */
  private static final IDeviceContext ANDROID_PHONE = new IDeviceContext() {
    public boolean isAndroid() { return true; }
    public boolean isIOS() { return false; }
    public boolean isPhone() { return true; }
    public boolean isTablet() { return false; }
  };

  /**
   * org.json accepts unquoted keys and values, which is why the test literals carry no quotes.
   */
  private static Choice choice(String json) throws Exception {
    Choice c = new Choice();
    c.fromJSON(new JSONObject(json));
    return c;
  }

  @Test
  public void contextValidatorLevels() throws Exception {
    ContextValidator v = ContextValidator.get();
    IBuildContext production = build(false, false), internal = build(false, true), debug = build(true, false);
    // Levels 1 to 3 are checked against debug, internal and production builds; level0 carries no
    // androidminlevel at all.
    Choice level1 = choice("{choicecode:a,choicedescription:a,androidminlevel:1}");
    Choice level2 = choice("{choicecode:b,choicedescription:b,androidminlevel:2}");
    Choice level3 = choice("{choicecode:c,choicedescription:c,androidminlevel:3}");
    Choice level0 = choice("{choicecode:d,choicedescription:d}");
    Choice tabletOnly = choice("{choicecode:e,choicedescription:e,androidminlevel:3,tabletonly:true}");

    // As asserted here, level 1 opens a choice to debug builds only, level 2 to internal builds,
    // and level 3 to production builds.
    assertTrue(v.checkDeviceBuildContext(level1, ANDROID_PHONE, debug, new errorInfo()));
    errorInfo err = new errorInfo();
    // A refusal records its reason in the errorInfo it is given, so isAllOk turns false.
    assertFalse(v.checkDeviceBuildContext(level1, ANDROID_PHONE, internal, err));
    assertFalse(err.isAllOk());
    assertTrue(v.checkDeviceBuildContext(level2, ANDROID_PHONE, internal, new errorInfo()));
    assertFalse(v.checkDeviceBuildContext(level2, ANDROID_PHONE, production, new errorInfo()));
    assertTrue(v.checkDeviceBuildContext(level3, ANDROID_PHONE, production, new errorInfo()));
    // A choice with no level fails even on a debug build, and a tablet-only choice fails on the
    // phone even at level 3.
    assertFalse(v.checkDeviceBuildContext(level0, ANDROID_PHONE, debug, new errorInfo()));
    assertFalse(v.checkDeviceBuildContext(tabletOnly, ANDROID_PHONE, debug, new errorInfo()));
    // the quick form reads the build of this app: a "store" build is production
    assertTrue(v.checkDeviceBuildContext(level3));
    // Under the quick form only level 3 passes, as with the production build above.
    assertFalse(v.checkDeviceBuildContext(level2));
    assertFalse(v.checkDeviceBuildContext(level0));
  }

  @Test
  public void choiceNeedsItsModuleAndTheModuleItsLicence() {
    Choice workspace = (Choice) AppConfiguration.getModel().getChoice("ermWorkspace");
    // No module is enabled yet, so the workspace choice starts switched off.
    assertFalse(workspace.isEnabled());

    // With false the module is enabled but no licence is granted, so the full check must refuse
    // and say why in err.
    TestApp.enableModules(false, "AP005");
    errorInfo err = new errorInfo();
    assertFalse("no licence granted", workspace.isEnabledFullDiscover(err));
    assertFalse(err.isAllOk());

    // Granting the licence as well switches the choice on.
    TestApp.enableModules(true, "AP005");
    assertTrue(workspace.isEnabled());
    // Enabling AP005 does not switch on every choice: the clock-in dashboard stays off.
    assertFalse(AppConfiguration.getModel().getChoice("clockinDashboard").isEnabled());
  }

  @Test
  public void featureNeedsItsWebAppTheServerAndNoDemoMode() {
    Feature changePassword = (Feature) AppConfiguration.getModel().getFeature("changePassword");
    assertFalse("web app not installed", changePassword.isEnabled());

    // Enabling with no codes is enough to install what this feature needs.
    TestApp.enableModules(false);
    assertTrue(changePassword.isEnabled());

    ZPrefsContext.get().setDemoMode(true);
    // Demo mode is only seen once the feature's status is invalidated; the connection change
    // further down is seen without this call.
    changePassword.invalidateStatus();
    errorInfo err = new errorInfo();
    assertFalse(changePassword.isEnabledFullDiscover(err));
    assertFalse(err.isAllOk());
    // Demo mode is switched back off so the rest of the test runs outside it.
    ZPrefsContext.get().setDemoMode(false);

    TestApp.initialize(context); // a second start in the process parses the model again
    TestApp.enableModules(false);
    // The feature is looked up again because the re-parsed model holds new objects, and the old
    // reference belongs to the previous model.
    changePassword = (Feature) AppConfiguration.getModel().getFeature("changePassword");
    assertTrue(changePassword.isEnabled());
    ConnectivityManager.get().setStatus(ConnectivityManager.STATUS_OFFLINE);
    assertFalse("the feature follows the connection", changePassword.isEnabled());
    // The connection is put back online so later code sees the default state.
    ConnectivityManager.get().setStatus(ConnectivityManager.STATUS_ONLINE);
  }

  @Test
  public void startupChoiceTakesTheFirstAreaWithAnEnabledChoiceAndItsDefaultFirst() {
    // With no module enabled, no area holds an enabled choice, so there is no startup choice.
    assertNull(AppConfiguration.get().getStartupChoice());

    TestApp.enableModules(true, "AP005");
    // Once AP005 and its licence are on, its workspace choice is the first enabled choice and
    // becomes the startup choice.
    assertEquals("ermWorkspace", AppConfiguration.get().getStartupChoice().getChoiceCode());
  }
}
