/*
 * Builds a car fleet dashboard over a range of twelve months before and after today, computed in
 * onCreate before the base class runs. A lists fragment is created on first start or found again
 * by its tag after recreation. When the base class allows downloading, and on a refresh request
 * that bypasses the cache, a car fleet download unit for the range is queued with UI priority and
 * followed with a loading message. A change to the car or car-history table makes the fragment
 * reload, and tapping an event shows its details in a toast.
 */
package com.renvalor.hruilib.HCF.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.listutils.ListUtils;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HCF.HRCarFleetHistoryEvent;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HCF.DataDownloadUnitHCF;
import com.renvalor.hruilib.HCF.fragments.CarfleetDashboardListsFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;
import com.renvalor.hruilib.hrbase.activities.DashboardActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Car fleet dashboard: the cars' upcoming deadlines and past events of a year back and ahead. It
 * downloads the car fleet data of that range and reloads the lists when the car tables change.
 */
public class CarfleetDashboardActivity extends DashboardActivity implements CarfleetDashboardListsFragment.OnDashboardItemActionListener {
  private static final String FRAGMENT_TAG = "listFragment";
  private static final int RANGE_MONTHS = 12;

  private CarfleetDashboardListsFragment fragment;
  private IHRDateRange range;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    HRDate today = HRDate.today();
    // The range spans 24 months centred on today. The fragment and every download use this same
    // range.
    range = new HRDateRange(today.addMonths(-RANGE_MONTHS), today.addMonths(RANGE_MONTHS));
    // The range is set before calling the base class, so it is ready for onCreateFragments and the
    // downloads.
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onCreateFragments() {
    super.onCreateFragments();
    fragment = CarfleetDashboardListsFragment.newInstance(range);
    displayMasterFragment(fragment, FRAGMENT_TAG);
  }

  @Override
  protected void onRetrieveFragments() {
    super.onRetrieveFragments();
    // After recreation, the existing fragment is found by its tag instead of a second one being
    // created.
    fragment = (CarfleetDashboardListsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
  }

  @Override
  protected void onAllowedToDataDownload() {
    super.onAllowedToDataDownload();
    downloadCarFleetData(false);
  }

  @Override
  protected boolean onRefreshDataRequested() {
    super.onRefreshDataRequested();
    // A manual refresh ignores the cache, while the download in onAllowedToDataDownload does not.
    downloadCarFleetData(true);
    return true;
  }

  private void downloadCarFleetData(boolean ignoreCache) {
    DataDownloadUnitHCF unit = new DataDownloadUnitHCF(range);
    unit.setIgnoreCache(ignoreCache);
    DownloadManager.get().addDownloadUnitUIPriority(this, unit);
    startListeningOnUnit(unit.getTag(), 1, getString(R.string.loading_timeline_data));
  }

  @Override
  protected void addTargetingObjects(Set<String> targetingObjects) {
    super.addTargetingObjects(targetingObjects);
    // Subscribing to both car tables makes update run when either of them changes.
    targetingObjects.addAll(getTargets());
  }

  private List<String> getTargets() {
    return Arrays.asList(HRCarFleet.getTableNameSTATIC(), HRCarFleetHistoryEvent.getTableNameSTATIC());
  }

  @Override
  public void update(IObservableTarget target, List<String> properties) {
    super.update(target, properties);
    // Only changes that name one of the two tables reload the list. The fragment is null until it
    // is created or retrieved.
    if (fragment != null && ListUtils.intersected(getTargets(), properties)) fragment.refreshData();
  }

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("hcfDashboard");
  }

  @Override
  public String getActivityTitleOverride() {
    return NavigationMenuItemFactory.create(getCurrentMenuChoice()).getTitle(this);
  }

  @Override
  protected boolean hasSingleFrameBehaviour() {
    return true;
  }

  @Override
  protected boolean needMasterNestedScrollingBehavior() {
    return true;
  }

  /** The one kind of car event the user can add is a car request (R.array.hcf_new_event_types). */
  @Override
  public void onNewCarfleetEventRequested(int position) {
    // The position of the chosen type is not used, since there is only one choice to open.
    openChoiceActivity(AppConfiguration.getModel().getChoice("carfleetRequests"));
  }

  @Override
  public void onCarfleetEventClicked(IHRCarFleetHistoryEvent event) {
    // Shows the date in medium format, then the car, and the description on a second line.
    Toast.makeText(this, event.getEventDate().toFormattedString(IHRDate.FORMAT_MEDIUM) + "  " + event.getCarDescription()
        + "\n" + event.getDescription(), Toast.LENGTH_LONG).show();
  }
}
