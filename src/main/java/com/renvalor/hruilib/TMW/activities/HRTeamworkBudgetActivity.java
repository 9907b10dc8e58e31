/*
 * Downloads the teamwork requests of the current month and lists the stored budget requests that
 * overlap this month. On opening, and with the cache ignored on refresh, the activity queues a
 * StartupDownloadUnitGTL for its month range. When an observed change reaches update,
 * BudgetListFragment queries the local database again and replaces the adapter's rows.
 */
package com.renvalor.hruilib.TMW.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.GTL.HRRequestTMW_Budget;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.GTL.StartupDownloadUnitGTL;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.TMW.adapters.TeamworkRequestsBudgetAdapter;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Teamwork budget (choice teamworkBudget): the budget requests of this month, one row per request
 * with its number of versions, downloaded on opening and refresh.
 */
public class HRTeamworkBudgetActivity extends HRLoggedAppActivity {
  private static final String LIST_TAG = "budgetList";
  /**
   * Computed once when the activity object is built; each download uses this range.
   */
  private final IHRDateRange range = HRDate.today().toMonthRange();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getCurrentMenuChoice().getChoiceDescription());
  }

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("teamworkBudget");
  }

  @Override
  protected void onCreateFragments() {
    displayMasterFragment(new BudgetListFragment(), LIST_TAG);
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
    // Each call builds a new unit for the month in range.
    StartupDownloadUnitGTL unit = new StartupDownloadUnitGTL(range);
    unit.setIgnoreCache(ignoreCache);
    DownloadManager.get().addDownloadUnitUIPriority(this, unit);
    startListeningOnUnit(unit.getTag(), 1, getString(R.string.download_user_config));
  }

  @Override
  protected void addTargetingObjects(Set<String> targetingObjects) {
    super.addTargetingObjects(targetingObjects);
    // Adds this name to the activity's set of targeting objects.
    targetingObjects.add("HRRequestBudgetDetailTMW");
  }

  @Override
  public void update(IObservableTarget target, List<String> properties) {
    super.update(target, properties);
    BudgetListFragment list = (BudgetListFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
    // Null until the fragment has been displayed by onCreateFragments.
    if (list != null) list.refresh();
  }

  /** The stored budget requests meeting this month, by start date and main entity. */
  public static class BudgetListFragment extends HRFragment {
    /**
     * Created in onCreateView; refresh does nothing before that.
     */
    private TeamworkRequestsBudgetAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The inflated layout's root is the recycler view itself, so it is cast and returned
      // directly.
      HRSupportedEmptyRecyclerView list = (HRSupportedEmptyRecyclerView) inflater.inflate(R.layout.tmw_fragment_diary_list, container, false);
      adapter = new TeamworkRequestsBudgetAdapter(getContext());
      list.setLayoutManager(new LinearLayoutManager(getContext()));
      list.setAdapter(adapter);
      // Shown by the list when the adapter has no rows.
      list.setEmptyViewMessage(getString(R.string.teamwork_no_requests));
      refresh();
      return list;
    }

    void refresh() {
      if (adapter == null) return;
      // The month is read again on every refresh, not taken from the activity's range.
      IHRDateRange range = HRDate.today().toMonthRange();
      HRRequestTMW_Budget proto = new HRRequestTMW_Budget();
      DbIteratorContainer container = new DbIteratorContainer();
      // Overlap test with the month: a request matches when it starts on or before the month's
      // last day and ends on or after its first day; group by req_number gives one row per request
      // number.
      container.setQryString(proto.getSelectString() + "where start_date <= ? and end_date >= ? group by req_number order by start_date, entity_value");
      // Index 0 is the end date, for the start_date test; index 1 is the start date, for the
      // end_date test. For March, a request from late February to early March matches.
      container.getStmtIterate().setParameter(range.getEndDate(), 0).setParameter(range.getStartDate(), 1);
      List<HRRequestTMW_Budget> requests = new ArrayList<>();
      errorInfo err = new errorInfo();
      // Each iterateOnNew call returns the next row as a new object, or null when the rows end;
      // the loop calls it on the object it got last.
      for (DbDao r = proto; (r = r.iterateOnNew(container, err)) != null; )
        requests.add((HRRequestTMW_Budget) r);
      // Clearing before adding replaces the rows, so a refresh does not append duplicates.
      adapter.clearRequests();
      adapter.addRequests(requests);
    }
  }
}
