package com.renvalor.hruilib.apps.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.LogManager;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.os.AsyncHRPBaseTask;
import com.renvalor.dblib.DbContext;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadNotifier;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.enums.HRMobile.ModuleCheckResponse;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.appmodel.CurrentBuildContext;
import com.renvalor.hrobjects.downloadws.units.PortalInfoDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.RegisterDeviceDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.UserInfoDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ERM_PasswordLogin;
import com.renvalor.hrobjects.ws.HRboGetPortalInfo;
import com.renvalor.hrobjects.ws.HRduStartupUserData;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.DemoModeAlertDialogFragment;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.helpers.BiometricFeatureHelper;
import com.renvalor.hruilib.hrbase.helpers.HRBiometricManager;
import com.renvalor.hruilib.preferences.HREnableBiometricActivity;
import com.renvalor.hruilib.preferences.CheckPreferencesAsyncTask;
import com.renvalor.hruilib.services.HRQueueAlarmManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's start: sets up the settings stores and the app model, then shows the login form, or
 * for a logged user opens (after the biometric prompt, if the user enabled it) the deep-linked, last
 * used or startup choice. Logging in (or the demo) checks the site (CheckPreferencesAsyncTask),
 * logs the user in, then runs one after the other the units that register the device, read the
 * portal and user info and queue the startup data; the first failure is shown in the form. The module configs are loaded for the startup data unit and again at the
 * end. A stored login gets back the server's last licences, the user's modules and their configs.
 * The model's status is never cached to file: a cached "enabled" would outlive a revoked licence.
 */
public class HRLauncherActivity extends HRActivity implements CheckPreferencesAsyncTask.CheckPreferencesAsyncCallback,
    DemoModeAlertDialogFragment.OnProceedWithDemoListener {

  private static final int ENABLE_BIOMETRIC_REQUEST = 7101;

  private static final String DEMO_DIALOG_TAG = "demoModeDialog";
  /** The jobs of the chain's units, whose errors are collected. */
  private static final List<String> CHAIN_JOBS = Arrays.asList(RegisterDeviceDownloadUnit.REGISTER_DEVICE_JOB_NAME,
      PortalInfoDownloadUnit.PORTAL_INFO_JOB_NAME, UserInfoDownloadUnit.GET_USER_INFO_JOB_NAME);

  private TextView siteUrl, environment, username, password, message;
  private final LinkedList<IDownloadUnit> chain = new LinkedList<>();
  private errorInfo chainErrors;
  private ProgressDialog chainWait;

  private final BroadcastReceiver chainReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      errorInfo info = intent.getParcelableExtra(DownloadNotifier.JOB_INFO);
      if (info != null && !info.isAllOk() && CHAIN_JOBS.contains(intent.getStringExtra(DownloadNotifier.JOB_NAME)))
        chainErrors.addError(info.getFirstErrorItem());
      else if (intent.hasExtra(DownloadNotifier.UNIT_RESULT) && !chain.isEmpty()
          && chain.peek().getTag().equals(intent.getStringExtra(DownloadNotifier.UNIT_NAME))) {
        chain.poll();
        runChain();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initializeStores(this);

    if (ZPrefsContext.get().isLogged()) {
      HRboGetPortalInfo.restoreServerLicenses();
      for (IModule module : AppConfiguration.getModel().getCurrentApp().getAppModules())
        module.loadUserStatus();
      loadModuleConfigs();
      if (ZPrefsContext.get().isBiometricAuthEnabled()) {
        // biometric login: the form stays behind the prompt, for a user who cancels it
        showLoginForm();
        new HRBiometricManager(this) {
          @Override
          public void onAuthenticationSucceeded() {
            openFirstChoice();
          }
        }.authenticate();
      } else
        openFirstChoice();
    } else
      showLoginForm();
  }

  /** The app's stores, in the order they depend on each other: settings first, then the model. */
  public static void initializeStores(Context context) {
    LogManager.get().initialize(context);
    ConnectivityManager.get().initialize(context);
    DbContext.init(context);
    ZPrefsContext.get().initialize(context);
    CurrentBuildContext.initialize(context);
    AppConfiguration.get().initialize(context);
    HRPrefsContext.get().initialize(context);
    HRQueueAlarmManager.get().init(context);
    DmsConfig.get().initialize(context);
  }

  @Override
  protected void onDestroy() {
    stopChain();
    super.onDestroy();
  }

  private void showLoginForm() {
    setContentView(R.layout.hr_launcher_login);
    siteUrl = findViewById(R.id.login_site_url);
    environment = findViewById(R.id.login_environment);
    username = findViewById(R.id.login_username);
    password = findViewById(R.id.login_password);
    message = findViewById(R.id.login_message);
    ZPrefsContext prefs = ZPrefsContext.get();
    siteUrl.setText(prefs.getSiteUrl());
    environment.setText(prefs.getSiteEnvironment());
    username.setText(prefs.getSiteUsername());
    password.setText(prefs.getSitePassword());
    findViewById(R.id.login_button).setOnClickListener(v -> onLoginClick(false));
    findViewById(R.id.login_demo_button).setOnClickListener(v -> {
      DemoModeAlertDialogFragment dialog = DemoModeAlertDialogFragment.newInstance(true);
      dialog.setOnProceedWithDemoListener(this);
      dialog.show(getSupportFragmentManager(), DEMO_DIALOG_TAG);
    });
    // the listener is not kept when the dialog is recreated
    DemoModeAlertDialogFragment shown = (DemoModeAlertDialogFragment) getSupportFragmentManager().findFragmentByTag(DEMO_DIALOG_TAG);
    if (shown != null)
      shown.setOnProceedWithDemoListener(this);
  }

  private void onLoginClick(boolean demo) {
    ZPrefsContext prefs = ZPrefsContext.get();
    prefs.setSiteUrl(siteUrl.getText().toString().trim());
    prefs.setSiteEnvironment(environment.getText().toString().trim());
    prefs.setSiteUsername(username.getText().toString().trim());
    prefs.setSitePassword(password.getText().toString());
    prefs.setDemoMode(demo);
    AppConfiguration.getModel().invalidateStatus(); // features kept out of demo mode
    prefs.SaveSiteDataToSP();
    setFormEnabled(false);
    message.setText(null);
    CheckPreferencesAsyncTask task = CheckPreferencesAsyncTask.newInstance(this, this, prefs.getSiteUrl(), prefs.getSiteEnvironment());
    registerAsyncTask(task);
    task.execute();
  }

  @Override
  public void onPreferencesError(boolean retryEnabled, int titleRes, int messageRes) {
    onLoginFailed(getString(messageRes));
  }

  /** The site answers: logs the user in with the entered credentials. */
  @Override
  public void onPreferencesOk() {
    AsyncHRPBaseTask<Void, Void, errorInfo> login = new AsyncHRPBaseTask<Void, Void, errorInfo>() {
      @Override
      protected errorInfo doInBackground(Void... params) {
        errorInfo error = new errorInfo();
        new HRWS_ERM_PasswordLogin().ExecuteService(ZPrefsContext.get().getSiteUrl(), siteCredentials(), error);
        return error;
      }

      @Override
      protected void onPostExecute(errorInfo error) {
        super.onPostExecute(error);
        if (error.isAllOk())
          startChain();
        else
          onLoginFailed(error.toStringUI(HRLauncherActivity.this));
      }
    };
    login.setShowWait(this, R.string.login_in_progress);
    registerAsyncTask(login);
    login.execute();
  }

  private static UserCredentials siteCredentials() {
    ZPrefsContext prefs = ZPrefsContext.get();
    return new UserCredentials(prefs.getSiteUsername(), prefs.getSitePassword(), prefs.getSiteEnvironment());
  }

  private void startChain() {
    chain.addAll(Arrays.asList(new RegisterDeviceDownloadUnit(), new PortalInfoDownloadUnit(),
        new UserInfoDownloadUnit(siteCredentials()), new HRduStartupUserData()));
    chainErrors = new errorInfo();
    LocalBroadcastManager.getInstance(this).registerReceiver(chainReceiver,
        new IntentFilter(DownloadNotifier.DOWNLOAD_MANAGER_NOTIFICATION_ACTION));
    chainWait = ProgressDialog.show(this, null, getString(R.string.login_in_progress), true, false);
    runChain();
  }

  /** Queues the next unit of the chain; at its end the user is logged. */
  private void runChain() {
    if (!chainErrors.isAllOk()) {
      onLoginFailed(chainErrors.toStringUI(this));
    } else if (!chain.isEmpty()) {
      // the startup data unit picks the downloads by the modules' configs
      if (chain.peek() instanceof HRduStartupUserData)
        loadModuleConfigs();
      DownloadManager.get().addDownloadUnitUIPriority(this, chain.peek());
    } else {
      stopChain();
      loadModuleConfigs();
      ZPrefsContext.get().setLogged(true);
      // after the first login on a device with biometrics, the user is asked once to enable them, if a choice opens
      if (firstChoice() != null && hasBiometrics() && !BiometricFeatureHelper.getInstance().isEnableBiometricRequestedToUser())
        startActivityForResult(HREnableBiometricActivity.getIntent(this, ZPrefsContext.get().getSiteUsername()), ENABLE_BIOMETRIC_REQUEST);
      else
        openFirstChoice();
    }
  }

  private boolean hasBiometrics() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        && getSystemService(BiometricManager.class).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == ENABLE_BIOMETRIC_REQUEST)
      openFirstChoice();
  }

  private static void loadModuleConfigs() {
    for (IModule module : AppConfiguration.getModel().getCurrentApp().getAppModules())
      module.loadUserConfig();
  }

  private void stopChain() {
    chain.clear();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(chainReceiver);
    if (chainWait != null && chainWait.isShowing())
      chainWait.dismiss();
    chainWait = null;
  }

  private void onLoginFailed(String text) {
    stopChain();
    message.setText(text);
    setFormEnabled(true);
  }

  private void setFormEnabled(boolean enabled) {
    findViewById(R.id.login_button).setEnabled(enabled);
    findViewById(R.id.login_demo_button).setEnabled(enabled);
  }

  @Override
  public void onProceedWithDemoMode() {
    // the demo logs in to the form's site through the same chain; the model keeps some features out of it
    onLoginClick(true);
  }

  /** Deep link (the last segment of the intent's data), else the last used choice, else the startup one; null with no screen. */
  private IChoice firstChoice() {
    AppConfiguration conf = AppConfiguration.get();
    Uri data = getIntent().getData();
    IChoice choice = conf.getLinkedMenuChoice(data != null ? data.getLastPathSegment() : null);
    if (choice == null || !choice.isEnabled())
      choice = conf.getLastUsedMenuChoice();
    if (choice == null || !choice.isEnabled() || choice.getActivityClass() == null)
      choice = conf.getStartupChoice();
    return choice == null || choice.getActivityClass() == null ? null : choice;
  }

  protected void openFirstChoice() {
    IChoice choice = firstChoice();
    if (choice == null) {
      showLoginForm();
      message.setText(noChoiceReasons());
      return;
    }
    startActivity(choice.createIntent(this));
    finish();
  }

  /** Why no choice is enabled: the app-level check response, then each disabled module's reasons. */
  private String noChoiceReasons() {
    HRPrefsContext hr = HRPrefsContext.get();
    List<IModule> modules = AppConfiguration.getModel().getCurrentApp().getAppModules();
    StringBuilder reasons = new StringBuilder();
    boolean anyModule = false;
    for (IModule module : modules) {
      errorInfo err = new errorInfo();
      if (module.isEnabledFullDiscover(err))
        anyModule = true;
      else
        reasons.append('\n').append(err.toStringUI(this));
    }
    ModuleCheckResponse response = !hr.isRegistered() ? ModuleCheckResponse.auth_app_DEVICE_NOT_YET_REGISTERED
        : hr.isDeviceLocked() ? ModuleCheckResponse.auth_app_DEVICE_IS_LOCKED
        : hr.getWebAppsList().isEmpty() ? ModuleCheckResponse.auth_app_ALL_WEBAPPS_MISSING_OR_INCOMPATIBLE
        : HRboGetPortalInfo.getServerLicenses().isEmpty() ? ModuleCheckResponse.auth_app_ALL_LICENSES_MISSING
        : !anyModule ? ModuleCheckResponse.auth_app_NO_MODULES_ENABLED_FOR_USER : ModuleCheckResponse.GENERIC_ERROR;
    int text;
    switch (response) {
      case auth_app_DEVICE_NOT_YET_REGISTERED: text = R.string.login_check_device_not_registered; break;
      case auth_app_DEVICE_IS_LOCKED: text = R.string.login_check_device_locked; break;
      case auth_app_ALL_WEBAPPS_MISSING_OR_INCOMPATIBLE: text = R.string.login_check_webapps_missing; break;
      case auth_app_ALL_LICENSES_MISSING: text = R.string.login_check_licenses_missing; break;
      case auth_app_NO_MODULES_ENABLED_FOR_USER: text = R.string.login_check_no_modules; break;
      default: text = R.string.login_check_generic;
    }
    return getString(R.string.login_no_choice) + '\n'
        + getString(R.string.login_check_response, getString(text), response.getErrorLevel()) + reasons;
  }
}
