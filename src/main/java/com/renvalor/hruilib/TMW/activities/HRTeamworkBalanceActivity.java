/*
 * Downloads the teamwork balances of the current year, then lists the stored balances. The
 * activity starts a DownloadUnitBalancesTMW for year() on opening, and with the cache ignored on
 * refresh. When an observed change reaches update, BalanceFragment rebuilds its list from the
 * local listers. The list shows an optional arrear-errors warning, then one line per entity
 * followed by one line per stored month for each adjustment type.
 */
package com.renvalor.hruilib.TMW.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.GTL.IHRBalanceTMW.AdjustmentType;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.GTL.HRArrearErrors;
import com.renvalor.hrobjects.GTL.HRBalanceTMW;
import com.renvalor.hrobjects.GTL.HRBalanceTMWLister;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HRRequestTMWFilter;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.GTL.DownloadUnitBalancesTMW;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.List;
import java.util.Set;

/**
 * Teamwork balance (choice teamworkBalance): for each entity of a teamwork workflow group, the
 * minutes consumed and adjusted internally in each month of this year, and a warning when the
 * arrears of the year have errors. Downloaded on opening and refresh.
 */
public class HRTeamworkBalanceActivity extends HRLoggedAppActivity {
  private static final String BALANCE_TAG = "balance";

  /**
   * Calendar year of today: for year Y it runs from 1 January Y to 31 December Y; both the
   * download and the list use it.
   */
  static IHRDateRange year() {
    int y = HRDate.today().getYear();
    return new HRDateRange(new HRDate(y, 1, 1), new HRDate(y, 12, 31));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getCurrentMenuChoice().getChoiceDescription());
  }

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("teamworkBalance");
  }

  @Override
  protected void onCreateFragments() {
    displayMasterFragment(new BalanceFragment(), BALANCE_TAG);
  }

  @Override
  protected void onAllowedToDataDownload() {
    download(false);
  }

  @Override
  protected boolean onRefreshDataRequested() {
    download(true);
    return true;
  }

  private void download(boolean ignoreCache) {
    // Every call builds a new unit for the current year; ignoreCache is true only for an explicit
    // refresh.
    DownloadUnitBalancesTMW unit = new DownloadUnitBalancesTMW(year());
    unit.setIgnoreCache(ignoreCache);
    DownloadManager.get().addDownloadUnitUIPriority(this, unit);
    startListeningOnUnit(unit.getTag(), 1, getString(R.string.download_user_config));
  }

  @Override
  protected void addTargetingObjects(Set<String> targetingObjects) {
    super.addTargetingObjects(targetingObjects);
    // Adds the balance table's name to the set of targeting objects for this activity.
    targetingObjects.add(HRBalanceTMW.getTableNameSTATIC());
  }

  @Override
  public void update(IObservableTarget target, List<String> properties) {
    super.update(target, properties);
    BalanceFragment balance = (BalanceFragment) getSupportFragmentManager().findFragmentByTag(BALANCE_TAG);
    // The fragment may not exist yet, for example before onCreateFragments has displayed it.
    if (balance != null) balance.refresh();
  }

  /** One line per entity, then one per month and adjustment type. */
  public static class BalanceFragment extends HRFragment {
    /**
     * Built in onCreateView; refresh does nothing while it is null.
     */
    private LinearLayout lines;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      ScrollView scroll = new ScrollView(getContext());
      lines = new LinearLayout(getContext());
      lines.setOrientation(LinearLayout.VERTICAL);
      // 16 dp converted to pixels, for example 32 px at a density of 2.0.
      int pad = (int) (16 * getResources().getDisplayMetrics().density);
      lines.setPadding(pad, pad, pad, pad);
      scroll.addView(lines);
      refresh();
      return scroll;
    }

    void refresh() {
      // Also returns before clearing when the TMWAPP module has no configuration, so the old lines
      // stay.
      if (lines == null || AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig() == null) return;
      // Rebuilt from scratch on each refresh, so repeated updates do not duplicate lines.
      lines.removeAllViews();
      IHRDateRange range = year();
      errorInfo err = new errorInfo();
      // The warning comes first and counts as a line, so it also suppresses the "none" message.
      if (HRArrearErrors.existsErrorByDateRange(range.getStartDate(), range.getEndDate(), err)) line(getString(R.string.teamwork_balance_arrear_errors));
      // A filter of three nulls is passed to get every balance entity.
      List<IHREntity> entities = HRBalanceTMWLister.getAllBalanceEntity(new HRRequestTMWFilter(null, null, null), err);
      for (int i = 0; entities != null && i < entities.size(); i++) {
        HREntity entity = (HREntity) entities.get(i);
        line(getString(R.string.teamwork_balance_entity, entity.getEntityValue(), entity.getDescription(), entity.workflow_group_description));
        // Cons balances use the consumption text; every other adjustment type uses the internal
        // text.
        for (AdjustmentType type : AdjustmentType.values()) {
          List<HRBalanceTMW> balances = HRBalanceTMWLister.getBalanceByMainEntityAndType(entity, type, range, err);
          for (int j = 0; balances != null && j < balances.size(); j++)
            line(getString(type == AdjustmentType.Cons ? R.string.teamwork_balance_cons : R.string.teamwork_balance_internal,
                new HRDate(range.getStartDate().getYear(), balances.get(j).getMonth(), 1).toMonthYearString(), balances.get(j).getTotalMinute().toString()));
        }
      }
      // Shown only when nothing at all was added: no warning and no entity.
      if (lines.getChildCount() == 0) line(getString(R.string.teamwork_balance_none));
    }

    private void line(String text) {
      TextView t = new TextView(getContext());
      t.setText(text);
      lines.addView(t);
    }
  }
}
