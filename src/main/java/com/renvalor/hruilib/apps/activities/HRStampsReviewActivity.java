/*
 * Shows the user's stamps as a list that, on layouts with master-detail behaviour, sits beside a
 * detail pane for the selected stamp. onCreate builds the bottom main-action helper, and
 * onPostCreate then loads the stamps configuration and hides the action unless that configuration
 * allows adding a stamp. Once data download is allowed, the download units for today's and past
 * stamps are queued. Their events reach update through the class names registered in
 * addTargetingObjects, and a QueueTaskSent event on the EventBus has the same effect: either one
 * makes the list fragment reload its values. Subclasses change the list and detail fragments
 * through the protected factory hooks.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_ViewStamps;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetStampsHistory;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetStampsToday;
import com.renvalor.hrobjects.ebmessages.QueueTaskSent;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampsReviewListAdapter;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewDetailFragment;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewListFragment;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.helpers.BottomMenuMainActionItemHelper;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * L'activity funziona in modalità master detail
 */

public class HRStampsReviewActivity extends HRLoggedAppActivity implements StampsReviewListAdapter.OnStampListener {

    /**
     * ID of the main-action state configured in setupMainActionMenuItem and matched in
     * onMasterMainActionSelected.
     */
    protected static final String MAIN_ACTION__ON_DO_STAMP__STATE_ID = "ON_DO_STAMP";

    /**
     * Protected so subclasses that override getStampsReviewListFragmentOnRetrieve can look up the
     * same master fragment.
     */
    protected static final String STAMP_REVIEW_MASTER_FRAGMENT_TAG = "stampsReviewListMasterFragment";
    private static final String STAMP_REVIEW_DETAIL_FRAGMENT_TAG = "stampReviewDetailFragment";

    private HRStampsReviewListFragment stampsReviewListMasterFragment;
    private HRStampsReviewDetailFragment stampReviewDetailFragment;

    /**
     * Null until onPostCreate; download_data queues nothing while it is null.
     */
    protected IHRStampsConfigurationProvider stampsConfig;
    /**
     * Created in onCreate, so it already exists when onPostCreate and the master main-action
     * getters read it.
     */
    protected BottomMenuMainActionItemHelper mainActionMenuItem;


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        stampsConfig = HRConfigurationProvider.factoryMyStampsConfigurationProvider();

        // Android runs onPostCreate after onCreate, so the state made by setupMainActionMenuItem
        // exists here and stays visible only when the configuration allows adding a stamp.
        mainActionMenuItem.configState(MAIN_ACTION__ON_DO_STAMP__STATE_ID).setVisible(stampsConfig.canAddStamp());
        invalidateMainAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupMainActionMenuItem();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so QueueTaskSent events posted while the
        // activity is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread because it touches the list fragment; every sent queue task
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStampSent(QueueTaskSent queueTaskSent) {
        refreshView();
    }
    private void refreshView() {
        // The master fragment is null before it is created or retrieved, so earlier events are
        // ignored.
        if (stampsReviewListMasterFragment != null) {
            stampsReviewListMasterFragment.refreshValues();
        }
    }



    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("myStampsReview");
    }

    @Override
    protected void onRetrieveFragments() {
        super.onRetrieveFragments();

        // After recreation the fragments are looked up by tag rather than rebuilt; the detail
        // reference stays null when no detail was open.
        stampsReviewListMasterFragment = getStampsReviewListFragmentOnRetrieve();
        stampReviewDetailFragment = (HRStampsReviewDetailFragment) getSupportFragmentManager().findFragmentByTag(STAMP_REVIEW_DETAIL_FRAGMENT_TAG);
    }

    protected HRStampsReviewListFragment getStampsReviewListFragmentOnRetrieve(){
        return (HRStampsReviewListFragment) getSupportFragmentManager().findFragmentByTag(STAMP_REVIEW_MASTER_FRAGMENT_TAG);
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        stampsReviewListMasterFragment = getStampsReviewListFragmentOnCreate(true, true);
        displayMasterFragment(stampsReviewListMasterFragment, STAMP_REVIEW_MASTER_FRAGMENT_TAG);

        // Starts with no stamp selected; on master-detail layouts this puts a detail fragment
        // built with a null stamp into the detail pane.
        onClearSelectedStamp();
    }

    protected HRStampsReviewListFragment getStampsReviewListFragmentOnCreate(boolean forceDownload, boolean enableActionButtons) {
        return HRStampsReviewListFragment.newInstance(forceDownload, enableActionButtons);
    }

    protected HRStampsReviewDetailFragment getStampsReviewDetailFragmentOnCreate(IHRStamp stamp) {
        return HRStampsReviewDetailFragment.newInstance(stamp, false);
    }

    /**
     * Builds a fresh detail fragment for every selection, null included, and opens it under the
     * single detail tag.
     */
    private void openDetailStampFragment(IHRStamp stamp) {
        stampReviewDetailFragment = getStampsReviewDetailFragmentOnCreate(stamp);
        openDetailFragment(stampReviewDetailFragment, STAMP_REVIEW_DETAIL_FRAGMENT_TAG);
    }

    @Override
    public void onStampSelected(IHRStamp stamp) {
        openDetailStampFragment(stamp);
    }

    @Override
    public void onClearSelectedStamp() {
        // Single-pane layouts have no detail pane to clear, so nothing is opened there.
        if (hasMasterDetailBehaviour()) {
            openDetailStampFragment(null);
        }
    }

    protected void setupMainActionMenuItem() {
        mainActionMenuItem = new BottomMenuMainActionItemHelper(true);

        // The state starts visible, enabled and active; onPostCreate may hide it afterwards.
        mainActionMenuItem.configState(MAIN_ACTION__ON_DO_STAMP__STATE_ID)
                .setIcon(getDrawable(R.drawable.icon_plus))
                .setVisible(true)
                .setEnabled(true)
                .setTitle(getString(R.string.stamps__main_menu__generic_stamp))
                .activate();
    }


    @Override
    protected boolean shouldMasterShowMainAction() {
        return mainActionMenuItem.isVisible();
    }

    @Override
    protected Drawable getMasterMainActionIcon(Context context) {
        return mainActionMenuItem.getIcon(context);
    }

    @Override
    protected String getMasterMainActionDescription(Context context) {
        return mainActionMenuItem.getTitle(context);
    }

    @Override
    protected boolean getMasterMainActionEnabled() {
        return mainActionMenuItem.isEnabled();
    }

    @Override
    protected void onMasterMainActionSelected(boolean longTouch) {
        String stateID = mainActionMenuItem.getActiveStateId();

        // Only the do-stamp state is handled here; any other active state falls back to the base
        // class.
        switch (stateID) {
            case MAIN_ACTION__ON_DO_STAMP__STATE_ID:
                // Attendance stamps take precedence over production stamps; when neither choice is
                // enabled the tap does nothing.
                if (AppConfiguration.getModel().getChoice("attendanceStamps").isEnabled()) {
                    openChoiceActivity(AppConfiguration.getModel().getChoice("attendanceStamps"));
                } else if (AppConfiguration.getModel().getChoice("productionStamps").isEnabled()) {
                    openChoiceActivity(AppConfiguration.getModel().getChoice("productionStamps"));
                }
                break;

            default:
                super.onMasterMainActionSelected(longTouch);
        }
    }




    @Override
    protected void addTargetingObjects(Set<String> set) {
        // These are the same two class names that update looks for in its event list.
        super.addTargetingObjects(set);
        set.add(HRduERMGetStampsToday.class.getName());
        set.add(HRduERMGetStampsHistory.class.getName());
    }

    @Override
    protected void onAllowedToDataDownload() {
        super.onAllowedToDataDownload();
        // A normal load passes false, so the helper is not asked to force the download.
        download_data(false);
    }

    @Override
    protected boolean onRefreshDataRequested() {
        super.onRefreshDataRequested();
        // Returns whether download_data queued at least one unit, not the base class result.
        return download_data(true);
    }

    @Override
    public void update(IObservableTarget subject, List<String> events) {
        super.update(subject, events);
        // A refresh is needed only when the event list names one of the two stamps download units,
        // for example the one for today's stamps.
        boolean needToRefresh = events.contains(HRduERMGetStampsToday.class.getName()) || events.contains(HRduERMGetStampsHistory.class.getName());

        if (needToRefresh) {
            refreshView();
        }
    }

    /**
     * Asks HRDownloadHelper_ViewStamps for every unit the configuration needs, queues each at UI
     * priority and listens on its tag with the employee-data progress text. Returns false when the
     * configuration is not loaded yet or the helper returns no units, and true once a unit is
     * queued.
     */
    private boolean download_data(boolean downloadForce) {
        boolean isDownloadStarted = false;
        if (stampsConfig != null) {
            HRDownloadHelper_ViewStamps stampsVS = new HRDownloadHelper_ViewStamps();
            List<IDownloadUnit> downloadUnits = stampsVS.getAllDownloadUnits(stampsConfig, true, downloadForce);
            for (IDownloadUnit du : downloadUnits) {
                DownloadManager.get().addDownloadUnitUIPriority(this, du);
                startListeningOnUnit(du.getTag(), 1, getString(R.string.download_employee_data));
                isDownloadStarted = true;
            }
        }
        return isDownloadStarted;
    }

    /** The title of the screen's choice in the menu. */
    @Override
    public String getActivityTitleOverride() {
        // Built from getCurrentMenuChoice, so a subclass that overrides that method also gets its
        // own title.
        return NavigationMenuItemFactory.create(getCurrentMenuChoice()).getTitle(this);
    }
}
