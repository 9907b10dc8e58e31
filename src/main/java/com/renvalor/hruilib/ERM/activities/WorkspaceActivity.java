/*
 * Hosts the workspace screen: a master fragment with company communications, personal documents,
 * health-check answers and stamps, plus a bottom sheet that lists pending-activity counters. Data
 * comes from download units that downloadData queues, and this screen observes their tables and
 * units. update() turns each changed target into reload flags, and reload() passes them to the
 * fragment and schedules an asynchronous counter calculation. The counter manager calls back with
 * item info, which fills the bottom-sheet adapter only after onCreateBottomSheet has built the
 * list views, while fragment callbacks open other screens or delegate to the inherited document
 * handlers.
 */
package com.renvalor.hruilib.ERM.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.ERM.HRDocumentHelper;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_ViewStamps;
import com.renvalor.hrobjects.downloadws.units.ERM.ConfigDownloadUnitERM;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetCheckAnswers;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetStampsHistory;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetStampsToday;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_Notifications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_PersonalDocuments;
import com.renvalor.hruilib.ERM.fragments.WorkspaceListsFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRStampsReviewDetailActivity;
import com.renvalor.hruilib.apps.adapters.ActivitiesListItemsAdapter;
import com.renvalor.hruilib.apps.managers.ActivitiesListInfoViewManager;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.zcontrolslib.decorations.HeaderItemDecoration;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class WorkspaceActivity extends AbsDocumentsActivity
    implements WorkspaceListsFragment.OnWorkspaceDocumentActionListener,
               ActivitiesListInfoViewManager.CountersCallback,
               WorkspaceListsFragment.OnWorkspaceMyStampsActionListener,
               WorkspaceListsFragment.OnWorkspaceMyHealthCheckActionListener {
    /**
     * Delay in milliseconds between a reload request and the start of the counter calculation;
     * each call to invalidateActivitiesList posts its own delayed run.
     */
    private final static long CALCULATE_COUNTERS_DELAY = 150L;
    private final static String WORKSPACE_LISTS_FRAGMENT_TAG = "workspaceListsFragment";

    /**
     * Set in onCreateFragments; reloadAllFragments and onStart check it for null, so changes that
     * arrive before the fragment exists are skipped.
     */
    private WorkspaceListsFragment workspaceListsFragment;
    /**
     * Obtained in onPostCreate; while it is null, stamp downloads and the stamp add and detail
     * actions are skipped.
     */
    protected IHRStampsConfigurationProvider myStampsConfig;

    /**
     * Set in onCreateBottomSheet together with the adapter and the grand-total button;
     * haveActivitiesList needs all three non-null before counters are shown.
     */
    private RecyclerView activitiesList;
    private ActivitiesListItemsAdapter activitiesListAdapter;
    private Button activitiesListGrandTotal;
    /**
     * Created with the activity and kept across start/stop cycles; only its callback registration
     * follows the lifecycle.
     */
    private ActivitiesListInfoViewManager activitiesListInfoViewManager = new ActivitiesListInfoViewManager();

    //*********************************************************
    // ACTIVITY
    //*********************************************************

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Every stamp-related path tests this field for null, because the factory result is not
        // assumed to be present.
        myStampsConfig = HRConfigurationProvider.factoryMyStampsConfigurationProvider();
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();

        // Fragment master per le liste dei documenti.
        workspaceListsFragment = WorkspaceListsFragment.newInstance();
        displayMasterFragment(workspaceListsFragment, WORKSPACE_LISTS_FRAGMENT_TAG);
    }

    @Override
    protected void addTargetingObjects(Set<String> targetingObjects) {
        // The base set is extended rather than replaced, and each name added here is a mode string
        // that update() tests with modes.contains.
        super.addTargetingObjects(targetingObjects);

        // deltas of documents and checks answers.
        targetingObjects.add(HRUserCompanyCommunication.getTableNameSTATIC()); // delta changes
        targetingObjects.add(HRUserPersonalDocument.getTableNameSTATIC()); // delta changes
        targetingObjects.add(HRUserNotification.getTableNameSTATIC()); // update() recounts the activities list on any change
        targetingObjects.add(ConfigDownloadUnitERM.class.getName()); // delta changes
        targetingObjects.add(HRduERMGetCheckAnswers.class.getName()); // delta changes / pending changes
        // deltas of stamps
        targetingObjects.add(HRduERMGetStampsToday.class.getName()); // delta changes / pending changes
        targetingObjects.add(HRduERMGetStampsHistory.class.getName()); // delta changes / pending changes
    }

    @Override
    protected void onAllowedToDataDownload() {
        // The automatic download keeps the cache, unlike a user refresh.
        super.onAllowedToDataDownload();

        // Scarico dati
        downloadData(false);
    }

    @Override
    protected boolean onRefreshDataRequested() {
        // The base handler runs first and its result is discarded; this screen always reports the
        // refresh as handled.
        super.onRefreshDataRequested();

        // Scarico dati ignorando la cache
        downloadData(true);

        return true;
    }

    @Override
    protected void onSendTaskEndDequeue() {
        // After the send queue finishes, the fragment reloads config, health check and stamps with
        // no document-type list; the bottom-sheet counters are not recalculated on this path.
        super.onSendTaskEndDequeue();
        // reloadAll
        reloadAllFragments(null, true, true, true);
    }

    @Override
    protected void onSendTaskDequeueError(@NonNull errorInfo errorInfo) {
        // The error path reloads exactly as the success path does, so the fragment shows whatever
        // state the queue left.
        super.onSendTaskDequeueError(errorInfo);
        // reload all
        reloadAllFragments(null, true, true, true);
    }

    @Override
    protected void onMasterDetailTransitionCompleted() {
        super.onMasterDetailTransitionCompleted();

        if (isOnDetail())
            // il menu contestuale diventa "torna alla master per questa sezione".
            setHomeIndicator(1);
    }

    //*********************************************************
    // Observer
    //*********************************************************

    // Refresh if necessary
    @Override
    public void update(IObservableTarget observable, List<String> modes) {
        super.update(observable, modes);

        // Starts empty and gains one element per changed document table; an empty array is still
        // passed on, so a change to notifications alone reaches reload with no types and all flags
        // false, and only the counters are recomputed.
        int[] docTypes = {};
        boolean reloadConfig = false;
        boolean reloadHealthCheck = false;
        boolean reloadStamps = false;

        if (modes.contains(HRUserCompanyCommunication.getTableNameSTATIC())) {
            // TYPE_COMPANY_COMMUNICATION is company communications and TYPE_PERSONAL_DOCUMENT is personal documents, the same codes
            // that markItemAsRead, downloadItem and markItemAsArchived switch on. If both tables
            // changed, docTypes ends as {TYPE_COMPANY_COMMUNICATION, TYPE_PERSONAL_DOCUMENT}.
            docTypes = ArrayUtils.add(docTypes, HRDocumentHelper.TYPE_COMPANY_COMMUNICATION);
        }
        if (modes.contains(HRUserPersonalDocument.getTableNameSTATIC())) {
            docTypes = ArrayUtils.add(docTypes, HRDocumentHelper.TYPE_PERSONAL_DOCUMENT);
        }
        // Example: modes holding only the stamps-history unit name leave docTypes empty, set
        // reloadConfig and reloadHealthCheck to false, and set reloadStamps to true.
        reloadConfig = modes.contains(ConfigDownloadUnitERM.class.getName());
        reloadHealthCheck = modes.contains(HRduERMGetCheckAnswers.class.getName());
        if (modes.contains(HRduERMGetStampsToday.class.getName()) || modes.contains(HRduERMGetStampsHistory.class.getName())) {
            reloadStamps = true;
        }

        reload(docTypes, reloadConfig, reloadHealthCheck, reloadStamps);
    }

    @Override
    public void reloadDocumentType(int userDocumentType) {
        // Reloads one document type and leaves config, health check and stamps untouched;
        // reloadDocumentType(TYPE_PERSONAL_DOCUMENT) passes {TYPE_PERSONAL_DOCUMENT}, false,
        // false, false.
        reload(new int[] { userDocumentType } , false, false, false);
    }

    private void reload(int[] userDocumentType, boolean reloadConfig, boolean reloadHealthCheck, boolean reloadStamps) {
        // The fragment lists reload first, then the bottom-sheet counters are rescheduled, so both
        // follow the same change.
        reloadAllFragments(userDocumentType, reloadConfig, reloadHealthCheck, reloadStamps);
        reloadOnlyActivity(userDocumentType);
    }

    private void reloadAllFragments(int[] userDocumentType, boolean reloadConfig, boolean reloadHealthCheck, boolean reloadStamps) {
        if (workspaceListsFragment != null) {
            // The fragment's return value overwrites the inherited flag on every reload; with no
            // fragment the flag keeps its previous value.
            areDemoDataDownloaded = workspaceListsFragment.reload(userDocumentType, reloadConfig, reloadHealthCheck, reloadStamps);
        }
    }

    /**
     * The counters are recomputed in full, whatever types are passed, by the delayed task in
     * invalidateActivitiesList.
     */
    private void reloadOnlyActivity(int[] userDocumentType) {
        // Load counters asynchronously.
        invalidateActivitiesList();
    }

    /**
     * Queues the document, notification, health-check and stamp units at high priority and
     * registers a listener on each unit's tag; ignoreCache is true only for a user refresh.
     */
    private void downloadData(boolean ignoreCache) {
        // Data download
        // Company communications.
        UserDocumentsUnit_CompanyCommunications userDocsUnit = new UserDocumentsUnit_CompanyCommunications();
        userDocsUnit.setIgnoreCache(ignoreCache);
        DownloadManager.get().addDownloadUnitHighPriority(this, userDocsUnit);
        startListeningOnUnit(userDocsUnit.getTag(), 1);

        // Personal documents.
        UserDocumentsUnit_PersonalDocuments personalDocsUnit = new UserDocumentsUnit_PersonalDocuments();
        personalDocsUnit.setIgnoreCache(ignoreCache);
        DownloadManager.get().addDownloadUnitHighPriority(this, personalDocsUnit);
        startListeningOnUnit(personalDocsUnit.getTag(), 1);

        // Notifications.
        UserDocumentsUnit_Notifications notificationsUnit = new UserDocumentsUnit_Notifications();
        notificationsUnit.setIgnoreCache(ignoreCache);
        DownloadManager.get().addDownloadUnitHighPriority(this, notificationsUnit);
        startListeningOnUnit(notificationsUnit.getTag(), 1);

        // health check
        HRduERMGetCheckAnswers healthCheckUnit = new HRduERMGetCheckAnswers(HRModuleConfigERM_HealthCheck.getDownloadRange());
        // The health-check unit built above covers only the range from
        // HRModuleConfigERM_HealthCheck.getDownloadRange(), and like the others it follows
        // ignoreCache.
        healthCheckUnit.setIgnoreCache(ignoreCache);
        DownloadManager.get().addDownloadUnitHighPriority(this, healthCheckUnit);
        startListeningOnUnit(healthCheckUnit.getTag(), 1);

        // Stamps
        if (myStampsConfig != null) {
            // The helper supplies as many stamp units as the configuration calls for, and each is
            // queued and listened to like the document units.
            for (IDownloadUnit downloadUnit : new HRDownloadHelper_ViewStamps().getAllDownloadUnits(myStampsConfig, false, ignoreCache)) {
                DownloadManager.get().addDownloadUnitHighPriority(this, downloadUnit);
                startListeningOnUnit(downloadUnit.getTag(), 1);
            }
        }
    }

    //*********************************************************
    // Menu choice
    //*********************************************************

    @Override
    protected IChoice getCurrentMenuChoice() {
        // Identifies this screen in the navigation model by its choice id.
        return AppConfiguration.getModel().getChoice("ermWorkspace");
    }

    //*********************************************************
    // WorkspaceListsFragment.OnWorkspaceDocumentActionListener
    //*********************************************************

    @Override
    public void onWorkspaceCommunicationClicked(HRUserCompanyCommunication item) {
        doDocumentClick(item);
    }

    @Override
    public void onWorkspacePersonalDocumentClicked(HRUserPersonalDocument item) {
        doDocumentClick(item);
    }

    @Override
    public void onWorkspaceCommunicationLongClicked(HRUserCompanyCommunication item) {
        doDocumentLongClick(item);
    }

    @Override
    public void onWorkspacePersonalDocumentLongClicked(HRUserPersonalDocument item) {
        doDocumentLongClick(item);
    }

    @Override
    public void onAllWorkspaceCommunicationsRequested() {
        // The "see all" requests leave the workspace for the dedicated choice screens, which are
        // looked up by id in the app model.
        openChoiceActivity(AppConfiguration.getModel().getChoice("companyCommunications"));
    }

    @Override
    public void onAllWorkspacePersonalDocumentsRequested() {
        openChoiceActivity(AppConfiguration.getModel().getChoice("personalDocuments"));
    }

    //*********************************************************
    // WorkspaceListsFragment.OnWorkspaceMyStampsActionListener
    //*********************************************************

    @Override
    public void onAllWorkspaceMyStampsReviewRequested() {
        openChoiceActivity(AppConfiguration.getModel().getChoice("myStampsReview"));
    }

    @Override
    public void onAllWorkspaceMyStampsAddNewRequested() {
        // Attendance stamps take precedence, so production stamps open only when attendance is
        // disabled; with neither enabled, or with no stamps config, nothing happens.
        if (myStampsConfig != null) {
            if (AppConfiguration.getModel().getChoice("attendanceStamps").isEnabled()) {
                openChoiceActivity(AppConfiguration.getModel().getChoice("attendanceStamps"));
            } else if (AppConfiguration.getModel().getChoice("productionStamps").isEnabled()) {
                openChoiceActivity(AppConfiguration.getModel().getChoice("productionStamps"));
            }
        }
    }

    @Override
    public void onAllWorkspaceMyStampsShowDetail(IHRStamp stamp) {
        if (myStampsConfig != null) {
            // Without a stamps config no detail opens; the stamp is handed to the detail intent as
            // received.
            Intent detailEnabled = HRStampsReviewDetailActivity.getIntentShow(this, stamp, false);
            startActivity(detailEnabled);
        }
    }

    //*********************************************************
    // WorkspaceListsFragment.OnWorkspaceMyHealthCheckActionListener
    //*********************************************************

    @Override
    public void onNewWorkspaceMyHealthCheckRequested() {
        // A new health-check form opens whatever the state of the ermHealthCheck2 feature, unlike
        // clicks on existing answers.
        Intent inputForm = HealthCheckEditorActivity.getIntentForNew(this);
        startActivity(inputForm);
    }

    @Override
    public void onWorkspaceMyHealthCheckClicked(IERMCheckAnswer item) {
        // With the ermHealthCheck2 feature disabled, a click on an answer does nothing, not even
        // the toast.
        if (AppConfiguration.getModel().getFeature("ermHealthCheck2").isEnabled()) {

            // A null item gets the same toast as a rejected or not-viewable answer.
            if (item == null) {
                // Alert not readable read form
                Toast.makeText(this, R.string.health_check_alert_form_not_viewable, Toast.LENGTH_SHORT).show();
            } else {

                int status = item.getStatus();
                // Statuses STATUS_REJECTED and STATUS_NOT_VIEWABLE only show a toast, STATUS_RED to STATUS_GREEN open the result for the item's
                // reference date, and any other value does nothing.
                switch (status) {
                    case IERMCheckAnswer.STATUS_REJECTED:
                    case IERMCheckAnswer.STATUS_NOT_VIEWABLE: {
                        // Alert not readable read form
                        Toast.makeText(this, R.string.health_check_alert_form_not_viewable, Toast.LENGTH_SHORT).show();
                    }
                    break;

                    case IERMCheckAnswer.STATUS_RED:
                    case IERMCheckAnswer.STATUS_YELLOW:
                    case IERMCheckAnswer.STATUS_GREEN: {
                        // Show historical result
                        Intent historicalResult = HealthSelfEvaluationResultActivity.getIntentForDate(this, item.getRefDate());
                        startActivity(historicalResult);
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onAllWorkspaceMyHealthCheckClicked() {
    }

    //
    // End WorkspaceListsFragment.OnWorkspaceDocumentActionListener, WorkspaceListsFragment.OnWorkspaceMyStampsActionListener,  and WorkspaceListsFragment.OnWorkspaceMyHealthCheckActionListener
    //*********************************************************

    @Override
    protected boolean hasSingleFrameBehaviour() { return true; }

    @Override
    protected int getSingleFrameContainerId() {
        return R.layout.activity_single_refreshable_frame_no_padding;
    }

    @Override
    protected boolean needMasterNestedScrollingBehavior() { return true; }

    //*********************************************************
    // Bottom Sheet
    //*********************************************************

    @Override
    protected boolean shouldInflateBottomSheet() {
        return true;
    }

    @Override
    protected boolean onCreateBottomSheet(@NonNull LayoutInflater inflater, @NonNull ViewGroup bottomSheet) {
        // The layout is inflated straight into the bottom sheet, so the views below are looked up
        // inside it.
        inflater.inflate(R.layout.base_layout_activities_list, bottomSheet);

        // Set Bottom sheet peek click listener
        View clickablePeekView = bottomSheet.findViewById(R.id.clickable_peek);
        // A tap on the collapsed peek area expands the sheet.
        clickablePeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandBottomSheet();
            }
        });

        // Activities List
        activitiesList = bottomSheet.findViewById(R.id.activities_list);
        activitiesListGrandTotal = bottomSheet.findViewById(R.id.activities_list_grand_total);
        activitiesListAdapter = new ActivitiesListItemsAdapter();
        activitiesListAdapter.setOnActivitiesListItemClickedListener(new ActivitiesListItemsAdapter.OnActivitiesListItemClickedListener() {
            @Override
            public void onActivitiesListItemClicked(@NonNull ActivitiesListItemsAdapter.HighlightedItemInfo itemInfo) {
                // Rows with a zero count do not navigate; otherwise the linked menu item is looked
                // up by id and opened with the row's arguments, and an unknown id is ignored.
                if (itemInfo.getHighlightedItemsCount() > 0) {
                    NavigationMenuItem itemSelected = navigationListMenu.findItemById(itemInfo.getNavigationMenuItemIdLink());
                    if (itemSelected != null) {
                        onNavigationItemSelected(itemSelected, 0, itemInfo.getOnClickArguments());
                    }
                }
            }
        });
        // The adapter reports its grand total through this listener, which drives the badge
        // button.
        activitiesListAdapter.setOnActivitiesListGrandTotalUpdateListener(new ActivitiesListItemsAdapter.OnActivitiesListGrandTotalUpdateListener() {
            @Override
            public void onActivitiesListGrandTotalUpdate(int grandTotal) {
                updateActivitiesListUI(grandTotal);
            }
        });
        activitiesList.setAdapter(activitiesListAdapter);
        activitiesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The header decoration reads from the same adapter that feeds the list.
        activitiesList.addItemDecoration(new HeaderItemDecoration(activitiesListAdapter));

        // Since now the list has been baked we update the grand total
        updateActivitiesListUI(-1);

        return true;
    }

    /**
     * Any total below 1 hides the badge: -1 from onCreateBottomSheet and 0 both hide it, while 7
     * shows the text "7".
     */
    private void updateActivitiesListUI(int grandTotal) {
        if (haveActivitiesList()) {
            if (grandTotal < 1) {
                activitiesListGrandTotal.setVisibility(View.GONE);
            } else {
                activitiesListGrandTotal.setVisibility(View.VISIBLE);
                activitiesListGrandTotal.setText(String.valueOf(grandTotal));
            }
        } else {
            // If the badge button exists but the list or the adapter does not, the badge is hidden
            // whatever the total.
            if (activitiesListGrandTotal != null) {
                // The lists are not completely created: hide the grand total.
                activitiesListGrandTotal.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void markAllAsRead() {
        // WorkspaceActivity non e' destinato a gestirne nessun documento.
    }

    @Override
    protected void markAllAsArchived(int userDocType) {
        // WorkspaceActivity non e' destinato a gestirne nessun documento.
    }

    @Override
    protected void markItemAsRead(IHRDocument userDocument, boolean markAsRead) {
        // Only TYPE_COMPANY_COMMUNICATION and TYPE_PERSONAL_DOCUMENT are handled; any other document type is ignored without error.
        switch (HRDocumentHelper.getDocumentType(userDocument)) {
            case HRDocumentHelper.TYPE_COMPANY_COMMUNICATION:
                markUserCompanyCommunicationItemAsRead(userDocument, markAsRead);
                break;
            case HRDocumentHelper.TYPE_PERSONAL_DOCUMENT:
                markUserPersonalDocumentItemAsRead(userDocument, markAsRead);
                break;
        }
    }

    @Override
    protected void downloadItem(IHRDocument userDocument, int userDocType) {
        // As in markItemAsRead, the branch is chosen from the type read from the document itself;
        // userDocType is only passed on to the matching download method, and other types are
        // ignored.
        switch (HRDocumentHelper.getDocumentType(userDocument)) {
            case HRDocumentHelper.TYPE_COMPANY_COMMUNICATION:
                downloadUserCompanyCommunicationItem(userDocument, userDocType);
                break;
            case HRDocumentHelper.TYPE_PERSONAL_DOCUMENT:
                downloadUserPersonalDocumentItem(userDocument, userDocType);
                break;
        }
    }

    @Override
    protected void markItemAsArchived(IHRDocument userDocument) {
        // Same dispatch as above; archiving any other document type is skipped without error.
        switch (HRDocumentHelper.getDocumentType(userDocument)) {
            case HRDocumentHelper.TYPE_COMPANY_COMMUNICATION:
                markUserCompanyCommunicationItemAsArchived(userDocument);
                break;
            case HRDocumentHelper.TYPE_PERSONAL_DOCUMENT:
                markUserPersonalDocumentItemAsArchived(userDocument);
                break;
        }
    }

    //*********************************************************
    // Lifecycle
    //*********************************************************

    @Override
    protected void onStart() {
        super.onStart();

        // Load activities summary callback
        activitiesListInfoViewManager.registerCallback(this);
        
        // reload initially
        reloadOnlyActivity(null);

        if (workspaceListsFragment != null) {
            // The health-check list is refreshed on every start, whether or not an observed change
            // arrived.
            workspaceListsFragment.reloadHealthCheckList();
        }
    }

    @Override
    protected void onStop() {
        // Remove activities summary callback. A running calculation is not stopped,
        // its result is simply not notified anymore.
        activitiesListInfoViewManager.removeCallback();

        super.onStop();
    }

    //*********************************************************
    // Activities List Section
    //*********************************************************

    protected void invalidateActivitiesList() {
        // Delay the counters calculation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The no-argument Handler posts to the looper of the calling thread; results come
                // back through onActivitiesListItemsInfoCalculated only while the callback
                // registered in onStart is in place.
                activitiesListInfoViewManager.calculatesCountersAsync(WorkspaceActivity.this);
            }
        }, CALCULATE_COUNTERS_DELAY);
    }

    @Override
    public void onActivitiesListCountersCalculated(HashMap<Integer, HashMap<Integer, List<Integer>>> result) {
        // Ignored we need the processed list not the plain data
    }

    @Override
    public void onActivitiesListItemsInfoCalculated(List<ActivitiesListItemsAdapter.HighlightedItemInfo> itemsInfoList, int totalCount) {
        // totalCount is not used here; the badge total comes from the adapter's grand-total
        // listener instead.
        setActivitiesListItems(itemsInfoList);
    }

    public void setActivitiesListItems(List<ActivitiesListItemsAdapter.HighlightedItemInfo> activitiesListItemsInfo) {
        if (activitiesListItemsInfo != null && haveActivitiesList()) {
            // Sorts the caller's list in place by the natural order of HighlightedItemInfo before
            // giving it to the adapter; a null list, or a bottom sheet not built yet, leaves the
            // adapter unchanged.
            Collections.sort(activitiesListItemsInfo);
            activitiesListAdapter.setItemsInfo(activitiesListItemsInfo);
            activitiesListAdapter.notifyDataSetChanged();
        }
    }

    private boolean haveActivitiesList() {
        // True only after onCreateBottomSheet has found both views and created the adapter.
        return (activitiesList != null && activitiesListAdapter != null && activitiesListGrandTotal != null);
    }

}
