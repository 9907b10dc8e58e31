package com.renvalor.hruilib.apps.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.renvalor.commonobjects.logger.LogManager;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.dblib.DbContext;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.appmodel.CurrentBuildContext;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * The app's start: sets up the settings stores and the app model, then shows the login form, or
 * for a logged user opens the deep-linked, last used or startup choice.
 */
public class HRLauncherActivity extends HRActivity {

  private TextView siteUrl, environment, username, password, message;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogManager.get().initialize(this);
    ConnectivityManager.get().initialize(this);
    DbContext.init(this);
    ZPrefsContext.get().initialize(this);
    CurrentBuildContext.initialize(this);
    AppConfiguration.get().initialize(this);
    HRPrefsContext.get().initialize(this);

    if (ZPrefsContext.get().isLogged())
      openFirstChoice();
    else
      showLoginForm();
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
    findViewById(R.id.login_button).setOnClickListener(v -> onLoginClick());
  }

  private void onLoginClick() {
    ZPrefsContext prefs = ZPrefsContext.get();
    prefs.setSiteUrl(siteUrl.getText().toString().trim());
    prefs.setSiteEnvironment(environment.getText().toString().trim());
    prefs.setSiteUsername(username.getText().toString().trim());
    prefs.setSitePassword(password.getText().toString());
    prefs.SaveSiteDataToSP();
  }

  /** Deep link (the last segment of the intent's data), else the last used choice, else the startup one. */
  protected void openFirstChoice() {
    AppConfiguration conf = AppConfiguration.get();
    Uri data = getIntent().getData();
    IChoice choice = conf.getLinkedMenuChoice(data != null ? data.getLastPathSegment() : null);
    if (choice == null || !choice.isEnabled())
      choice = conf.getLastUsedMenuChoice();
    if (choice == null || !choice.isEnabled() || choice.getActivityClass() == null)
      choice = conf.getStartupChoice();
    if (choice == null || choice.getActivityClass() == null) {
      showLoginForm();
      message.setText(R.string.login_no_choice);
      return;
    }
    startActivity(choice.createIntent(this));
    finish();
  }
}
