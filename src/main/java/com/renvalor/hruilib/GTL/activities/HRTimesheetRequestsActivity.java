/*
 * Reuses HRTimesheetActivity's download, observation and request sending, but replaces the
 * calendar with a list of timesheet requests read from the local table. The period action and the
 * menu are turned off. loadTimesheet is overridden to refresh the list, so every point where the
 * parent would reread the sheet (restart, data change, send outcome) redraws these lines instead.
 * Tapping a sendable line calls the parent's sendRequests with validations.
 */
package com.renvalor.hruilib.GTL.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TSH;
import com.renvalor.hrobjects.GTL.HRRequest_Timesheet;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.Collections;

/**
 * Timesheet requests (choice timesheetRequests): the employee's timesheet requests that the server
 * holds, by period with their status; tapping one that can be sent submits it.
 */
public class HRTimesheetRequestsActivity extends HRTimesheetActivity {
  /**
   * Tag used to find the list fragment when refreshing.
   */
  private static final String LIST_TAG = "timesheetRequests";

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("timesheetRequests");
  }

  @Override
  protected void onCreateFragments() {
    displayMasterFragment(new RequestsFragment(), LIST_TAG);
  }

  @Override
  protected boolean shouldMasterShowMainAction() {
    // This screen has no period send action.
    return false;
  }

  @Override
  public boolean onCreateActivityOptionsMenu(Menu menu) {
    // Returns true without adding items, so the parent's menu items never exist here.
    return true;
  }

  @Override
  public boolean onPrepareActivityOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  void loadTimesheet() {
    // Before the fragment exists this does nothing; its onCreateView fills the list itself.
    RequestsFragment list = (RequestsFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
    if (list != null) list.refresh();
  }

  /** One line per request with the statuses the screen shows, by start date. */
  public static class RequestsFragment extends HRFragment {
    private LinearLayout lines;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      ScrollView scroll = new ScrollView(getContext());
      lines = new LinearLayout(getContext());
      lines.setOrientation(LinearLayout.VERTICAL);
      // 16 dp in pixels; on a screen density of 2.0 that is 32 px.
      int pad = (int) (16 * getResources().getDisplayMetrics().density);
      lines.setPadding(pad, pad, pad, pad);
      scroll.addView(lines);
      // First fill at view creation; later fills come through loadTimesheet.
      refresh();
      return scroll;
    }

    void refresh() {
      // Called before the view exists, with lines still null, it does nothing.
      if (lines == null) return;
      lines.removeAllViews();
      // Reads the AP405 timesheet module config by its fixed code.
      HRModuleConfigGTL_TSH cfg = (HRModuleConfigGTL_TSH) AppConfiguration.getModel().getModule("AP405").getModuleConfig();
      if (cfg == null) return; // read again while its download is stored
      IHREmpIdent emp = cfg.getLoggedPersonInfo().getEmpInfo().getEmpIdent();
      HRRequest_Timesheet proto = new HRRequest_Timesheet();
      DbIteratorContainer container = new DbIteratorContainer();
      // Appends the filter to the DAO's select string. Parameters 0 to 2 bind the request source,
      // the company and the employee, and rows come ordered by start date.
      container.setQryString(proto.getSelectString() + "where req_source = ? and company_id = ? and emp_id = ? order by start_date");
      container.getStmtIterate().setParameter(IHRRequest.RequestSource.Timesheet.getHRcode(), 0).setParameter(emp.getCompanyId(), 1)
          .setParameter(emp.getEmpId(), 2);
      errorInfo err = new errorInfo();
      // The loop runs while iterateOnNew returns another row object.
      for (DbDao r = proto; (r = r.iterateOnNew(container, err)) != null; ) {
        final HRRequest_Timesheet request = (HRRequest_Timesheet) r;
        // Requests whose status is outside the UI filter are skipped.
        if (!HRModuleConfigGTL_TSH.getUIEnabledRequestsStatusFilter().contains(request.getStatus())) continue;
        TextView line = new TextView(getContext());
        line.setText(getString(R.string.timesheet_request_line, request.getDateRange().toString(getContext(), R.string.request_date_range_format),
            request.getStatus().toString(getContext())));
        // Only requests that can be sent get a click listener; the others are plain text.
        if (request.canSend())
          line.setOnClickListener(v -> ((HRTimesheetRequestsActivity) requireActivity()).sendRequests(Collections.<IHRRequest>singletonList(request)));
        lines.addView(line);
      }
      // With no line added, a single no-requests text stands in.
      if (lines.getChildCount() == 0) {
        TextView none = new TextView(getContext());
        none.setText(R.string.timesheet_no_requests);
        lines.addView(none);
      }
    }
  }
}
