/*
 * Lets the logged user fill in today's health check, but only if the AP030 module config exists,
 * is valid for the user and allows a form today; otherwise the screen toasts and closes. The
 * checked radio button sets a status on a CheckFormConverterCoordinator, which is handed to a
 * HealthCheckSummaryFragment rebuilt on every choice. Send is enabled once a status other than
 * not-viewable is set, and both bottom actions call into that fragment. The status is kept across
 * recreation through the saved state.
 */
package com.renvalor.hruilib.ERM.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.ERM.fragments.HealthCheckSummaryFragment;
import com.renvalor.hruilib.ERM.helpers.CheckFormConverterCoordinator;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;
import com.renvalor.hruilib.hrbase.application.DocumentViewer;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;
import com.renvalor.zobjects.dms.ZDms;

/**
 * Today's health check of the logged user: he rates himself (green, yellow, red), sees the outcome
 * with the form notes, then sends it or rejects filling it in.
 */
public class HealthCheckEditorActivity extends HRBottomComponentsActivity {
  private static final String SUMMARY_TAG = "healthCheckSummary";
  private static final String STATUS_KEY = "status";
  /**
   * onButtonActionMenuItemSelected treats any id other than ACTION_SEND as a rejection.
   */
  private static final int ACTION_REJECT = 1;
  private static final int ACTION_SEND = 2;

  /**
   * Stays null when onCreate closes the screen early; shouldShowButtonsActions and
   * onSaveInstanceState test for that case.
   */
  private CheckFormConverterCoordinator helper;

  public static Intent getIntentForNew(Context context) {
    return new Intent(context, HealthCheckEditorActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.health_check_form_name);
    setDisplayHomeAsUpEnabled(true);
    HRModuleConfigERM_HealthCheck config = AppConfiguration.getModel().getModule("AP030").getModuleConfig();
    // Any of the three failures closes the screen before helper is set, so the bottom actions stay
    // hidden.
    if (config == null || !config.checkValidUserConfig(new errorInfo()) || !config.canFillForToday()) {
      Toast.makeText(this, R.string.health_check_alert_form_not_viewable, Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    helper = new CheckFormConverterCoordinator(config);
    setContentView(R.layout.erm_health_check_editor);
    findViewById(R.id.health_check_disclaimer).setOnClickListener(v -> openDisclaimer(config));
    // Restored before the first showSummary, so the rebuilt summary and the Send state start from
    // the saved status.
    if (savedInstanceState != null) helper.setStatus(savedInstanceState.getInt(STATUS_KEY));
    ((RadioGroup) findViewById(R.id.health_check_choice)).setOnCheckedChangeListener((group, id) -> {
      // Green and yellow are matched by id; any other checked id, red included, becomes
      // STATUS_RED.
      helper.setStatus(id == R.id.health_check_choice_green ? IERMCheckAnswer.STATUS_GREEN
          : id == R.id.health_check_choice_yellow ? IERMCheckAnswer.STATUS_YELLOW : IERMCheckAnswer.STATUS_RED);
      showSummary();
    });
    showSummary();
  }

  /** Shows the company's disclaimer; while it is not on the device its download starts. */
  private void openDisclaimer(HRModuleConfigERM_HealthCheck config) {
    ZDms disclaimer = new ZDms();
    // The DMS id from the company config is cast to int for the lookup, and the errorInfo passed
    // here is never read.
    disclaimer.get((int) config.getCompanyConfig().getDisclaimerDmsId(), HRAppBasket.get().getLoggedUser().getUserId(), false, new errorInfo());
    Intent viewer = DocumentViewer.getIntent(this, disclaimer);
    if (viewer != null) startActivity(viewer);
    else Toast.makeText(this, R.string.dms_document_downloading, Toast.LENGTH_SHORT).show();
  }

  /** A new summary of the chosen status; until one is chosen it stays hidden (it still handles a rejection). */
  private void showSummary() {
    HealthCheckSummaryFragment summary = HealthCheckSummaryFragment.newInstance();
    summary.setHelper(helper);
    // commitNow registers the fragment under SUMMARY_TAG at once, so getSummary finds it right
    // after this call.
    getSupportFragmentManager().beginTransaction().replace(R.id.health_check_summary_container, summary, SUMMARY_TAG).commitNow();
    boolean chosen = helper.getAnswers().getStatus() != IERMCheckAnswer.STATUS_NOT_VIEWABLE;
    findViewById(R.id.health_check_summary_container).setVisibility(chosen ? View.VISIBLE : View.GONE);
    // Runs after every status change, so the bottom bar is rebuilt and Send's enabled state
    // follows the new status.
    invalidateBottomAppBar();
  }

  private HealthCheckSummaryFragment getSummary() {
    return (HealthCheckSummaryFragment) getSupportFragmentManager().findFragmentByTag(SUMMARY_TAG);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Skipped when onCreate closed the screen early, since helper is then null.
    if (helper != null) outState.putInt(STATUS_KEY, helper.getAnswers().getStatus());
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @Override
  protected boolean shouldInflateBottomNavigation() { return true; }

  @Override
  protected boolean shouldShowButtonsActions() { return helper != null; }

  @Override
  protected void onCreateButtonsActions(ActionsMenu menu) {
    menu.addMenuItem(new ActionMenuItem().setId(ACTION_REJECT).setTitleId(R.string.health_check_reject));
    menu.addMenuItem(new ActionMenuItem().setId(ACTION_SEND).setTitleId(R.string.health_check_send)
        .setEnabled(helper != null && helper.getAnswers().getStatus() != IERMCheckAnswer.STATUS_NOT_VIEWABLE));
  }

  @Override
  protected void onButtonActionMenuItemSelected(ActionsMenu menu, ActionMenuItem menuItem) {
    // Reject goes through the summary fragment even when no status has been chosen.
    if (menuItem.getId() == ACTION_SEND) getSummary().acceptForm();
    else getSummary().rejectForm();
  }
}
