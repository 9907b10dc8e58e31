/*
 * Builds a dashboard panel with horizontal lists of company communications, personal documents and
 * the user's stamps, plus a card for today's health check, and forwards taps to the hosting
 * activity through three listener interfaces. onCreate makes the adapters and async jobs once per
 * fragment instance. onCreateView shows or hides each section from module flags and the stamps
 * configuration, and onViewCreated wires the click handlers. onResume and refreshData both call
 * reload, which starts the fetches; most results go straight into an adapter, but today's health
 * check is kept in todayCheckAnswer and drawn by loadHealthChecksView. Views must exist before
 * reload runs with reloadAppAwareContents set, because loadHealthChecksView touches them directly.
 */
package com.renvalor.hruilib.ERM.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.ERM.HRDocumentHelper;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.HRStampComparatorMixedSingleEmp;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.IHRStampsSingleEmpLoadTaskFactory;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsLoadTask_SE;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsSingleEmpLoadTask_SE;
import com.renvalor.hruilib.ERM.adapters.WorkspaceCommunicationsAdapter;
import com.renvalor.hruilib.ERM.adapters.WorkspaceDocumentsAdapter;
import com.renvalor.hruilib.ERM.adapters.WorkspaceMyHealthCheckAdapter;
import com.renvalor.hruilib.ERM.adapters.WorkspaceMyStampsAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.DashboardListsFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Fragment whose sections stay independent: each section has its own visibility flag, adapter and
 * loader, so one section being disabled or failing to load does not affect the others.
 */
public class WorkspaceListsFragment extends DashboardListsFragment {

    public static final boolean FORCE_NEW_HEALTH_CHECK_ENABLED = false;
    private static final boolean CAN_CHECK_PREVIOUS_HEALTH_CHECK = false;

    /**
     * Implemented by the hosting activity to handle taps on communications and documents,
     * including the "show all" buttons of both sections.
     */
    public interface OnWorkspaceDocumentActionListener {
        void onWorkspaceCommunicationClicked(HRUserCompanyCommunication communication);

        void onWorkspaceCommunicationLongClicked(HRUserCompanyCommunication communication);

        void onAllWorkspaceCommunicationsRequested();

        void onWorkspacePersonalDocumentClicked(HRUserPersonalDocument document);

        void onWorkspacePersonalDocumentLongClicked(HRUserPersonalDocument document);

        void onAllWorkspacePersonalDocumentsRequested();
    }
    /**
     * Implemented by the hosting activity to open the stamps review, a single stamp's detail or
     * the add-stamp flow.
     */
    public interface OnWorkspaceMyStampsActionListener {
        void onAllWorkspaceMyStampsReviewRequested();

        void onAllWorkspaceMyStampsShowDetail(IHRStamp item);

        void onAllWorkspaceMyStampsAddNewRequested();
    }
    /**
     * Implemented by the hosting activity to open a health check answer, start a new one or show
     * them all.
     */
    public interface OnWorkspaceMyHealthCheckActionListener {
        void onWorkspaceMyHealthCheckClicked(IERMCheckAnswer item);

        void onNewWorkspaceMyHealthCheckRequested();

        void onAllWorkspaceMyHealthCheckClicked();
    }

    /**
     * Each of the three listeners is set in onAttach only when the context implements that
     * interface and stays null otherwise, so every click handler checks for null before
     * forwarding.
     */
    private OnWorkspaceDocumentActionListener onWorkspaceDocumentActionListener;
    private OnWorkspaceMyStampsActionListener onWorkspaceMyStampsActionListener;
    private OnWorkspaceMyHealthCheckActionListener onWorkspaceMyHealthCheckActionListener;
    /**
     * Holds the same object as myStampsConfig after onCreate, cast to the loader factory; both are
     * null when no stamps configuration is provided, which hides the stamps section and makes
     * reloadMyStampsList return early.
     */
    protected IHRStampsSingleEmpLoadTaskFactory myStampsSingleEmpLoadTaskFactory;
    protected IHRStampsConfigurationProvider myStampsConfig;

    private TextView communicationsTitle, documentsTitle, myStampsTitle, myHealthCheckTitle;
    private ImageView communicationsIcon, documentsIcon, myStampsIcon, myHealthCheckIcon;
    private HRSupportedEmptyRecyclerView communicationsView, documentsView, myStampsView, myHealthCheckView;
    private MaterialCardView newHealthCheckView;
    private MaterialCardView selfEvaluationResultCardView;
    private ImageView selfEvaluationStatusMarker;
    private TextView selfEvaluationDateText;
    private TextView selfEvaluationSendDateTimeText;
    private Button allCommunicationsButton, allDocumentsButton, allMyStampsButton, allMyHealthCheckButton;

    private AsyncJob<List<HRUserCompanyCommunication>> communicationAsyncJob;
    private AsyncJob<List<HRUserPersonalDocument>> documentAsyncJob;
    private AsyncJob<List<IERMCheckAnswer>> healthCheckAsyncJob;
    private AsyncJob<IERMCheckAnswer> todayHealthCheckAsyncJob;

    private WorkspaceCommunicationsAdapter communicationAdapter;
    private WorkspaceDocumentsAdapter documentsAdapter;
    private WorkspaceMyStampsAdapter myStampsAdapter;
    private WorkspaceMyHealthCheckAdapter myHealthCheckAdapter;

    /**
     * Shared state for the health check card: written only by TodayHealthCheckAsyncJob, read by
     * loadHealthChecksView and by the result card's click handler. Null means no answer exists for
     * today, the load failed, or nothing has loaded yet; null shows the "new check" card instead
     * of the result card.
     */
    private IERMCheckAnswer todayCheckAnswer;

    public static WorkspaceListsFragment newInstance() {
        WorkspaceListsFragment fragment = new WorkspaceListsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnWorkspaceDocumentActionListener) {
            onWorkspaceDocumentActionListener = (OnWorkspaceDocumentActionListener) context;
        }
        if (context instanceof OnWorkspaceMyStampsActionListener) {
            onWorkspaceMyStampsActionListener = (OnWorkspaceMyStampsActionListener) context;
        }
        if (context instanceof OnWorkspaceMyHealthCheckActionListener) {
            onWorkspaceMyHealthCheckActionListener = (OnWorkspaceMyHealthCheckActionListener) context;
        }
    }

    @Override
    public void refreshData() {
        reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myStampsConfig = HRConfigurationProvider.factoryMyStampsConfigurationProvider();
        // The cast requires the stamps configuration provider to also implement the load task
        // factory interface, otherwise a ClassCastException is thrown here; a null provider casts
        // to null without error.
        myStampsSingleEmpLoadTaskFactory = (IHRStampsSingleEmpLoadTaskFactory) myStampsConfig;
        communicationAsyncJob = new CommunicationsAsyncJob();
        documentAsyncJob = new DocumentsAsyncJob();
        healthCheckAsyncJob = new HealthChecksAsyncJob();
        todayHealthCheckAsyncJob = new TodayHealthCheckAsyncJob();
        communicationAdapter = new WorkspaceCommunicationsAdapter(getContext());
        documentsAdapter = new WorkspaceDocumentsAdapter(getContext());
        myStampsAdapter = new WorkspaceMyStampsAdapter();
        myHealthCheckAdapter = new WorkspaceMyHealthCheckAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.erm_fragment_workspace_lists, container, false);

        communicationsIcon = v.findViewById(R.id.communications_icon);
        documentsIcon = v.findViewById(R.id.documents_icon);
        myStampsIcon = v.findViewById(R.id.my_stamps_icon);
        myHealthCheckIcon = v.findViewById(R.id.my_health_check_icon);
        communicationsTitle = v.findViewById(R.id.communications_title_label);
        documentsTitle = v.findViewById(R.id.documents_title_label);
        myStampsTitle = v.findViewById(R.id.my_stamps_title_label);
        myHealthCheckTitle = v.findViewById(R.id.my_health_check_title_label);
        allCommunicationsButton = v.findViewById(R.id.all_communications_button);
        allDocumentsButton = v.findViewById(R.id.all_documents_button);
        allMyStampsButton = v.findViewById(R.id.all_my_stamps_button);
        allMyHealthCheckButton = v.findViewById(R.id.all_my_health_check_button);
        communicationsView = v.findViewById(R.id.company_communications_recycler_view);
        documentsView = v.findViewById(R.id.personal_documents_recycler_view);
        myStampsView = v.findViewById(R.id.my_stamps_recycler_view);
        myHealthCheckView = v.findViewById(R.id.health_check_recycler_view);
        newHealthCheckView = v.findViewById(R.id.health_check_new_self_evaluation);
        selfEvaluationResultCardView = v.findViewById(R.id.current_day_self_evaluation_card);
        selfEvaluationStatusMarker = v.findViewById(R.id.health_check_status_marker);
        selfEvaluationDateText = v.findViewById(R.id.health_check_date_text);
        selfEvaluationSendDateTimeText = v.findViewById(R.id.health_check_description);

        // Are we allowed to use the communications module?
        final boolean usecom = AppConfiguration.getModel().getModule("AP005").isEnabled();

        // Are we allowed to use the documents module?
        final boolean usedoc = AppConfiguration.getModel().getModule("AP015").isEnabled();

        // Are we allowed to use the staps module?
        final boolean usestp = myStampsConfig != null;

        // Communications Module
        communicationsIcon.setVisibility(usecom ? View.VISIBLE : View.GONE);
        communicationsTitle.setVisibility(usecom ? View.VISIBLE : View.GONE);
        allCommunicationsButton.setVisibility(usecom ? View.VISIBLE : View.GONE);
        communicationsView.setVisibility(usecom ? View.VISIBLE : View.GONE);
        // Passes the inverse of the module flag so the recycler's empty-state view is kept gone
        // when the communications section is disabled, in addition to the list itself being
        // hidden.
        communicationsView.setForceEmptyViewVisibilityGone(!usecom);
        if (usecom) {
            // The layout manager, adapter and spacing are attached only for an enabled section; a
            // disabled section's recycler view gets none of them.
            communicationsView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            communicationsView.setAdapter(communicationAdapter);
            communicationsView.addItemDecoration(getDefaultItemDecoration());
        }

        // Documents Module
        documentsIcon.setVisibility(usedoc ? View.VISIBLE : View.GONE);
        documentsTitle.setVisibility(usedoc ? View.VISIBLE : View.GONE);
        allDocumentsButton.setVisibility(usedoc ? View.VISIBLE : View.GONE);
        documentsView.setVisibility(usedoc ? View.VISIBLE : View.GONE);
        documentsView.setForceEmptyViewVisibilityGone(!usedoc);
        if (usedoc) {
            documentsView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            documentsView.setAdapter(documentsAdapter);
            documentsView.addItemDecoration(getDefaultItemDecoration());
        }

        // My Stamps Module
        myStampsIcon.setVisibility(usestp ? View.VISIBLE : View.GONE);
        myStampsTitle.setVisibility(usestp ? View.VISIBLE : View.GONE);
        // The "all stamps" button needs both a stamps configuration and review not hidden; the &&
        // short-circuits, so hasHideStampsReview is never called on a null configuration.
        allMyStampsButton.setVisibility(usestp && !myStampsConfig.hasHideStampsReview() ?
                View.VISIBLE : View.GONE);
        myStampsView.setVisibility(usestp ? View.VISIBLE : View.GONE);
        myStampsView.setForceEmptyViewVisibilityGone(!usestp);
        if (usestp) {
            myStampsView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            myStampsView.setAdapter(myStampsAdapter);
            myStampsView.addItemDecoration(getDefaultItemDecoration());
            // Lets the adapter offer its "add new" entry only when the configuration permits
            // adding stamps; the adapter reports that tap through onAddNewMyStamps.
            myStampsAdapter.setCanAddNew(myStampsConfig.canAddStamp());
        }

        // Health Check Module
        loadHealthChecksView(true);

        return v;
    }

    /**
     * Redraws the health check section from the module flag and the current todayCheckAnswer, and
     * is safe to call repeatedly. The module flag is read again on every call, so a redraw
     * reflects the current configuration. addDecoration is true only from onCreateView:
     * RecyclerView.addItemDecoration appends a decoration on each call, so passing true again
     * would stack spacing on the list.
     */
    private void loadHealthChecksView(boolean addDecoration) {
        final boolean useehc = AppConfiguration.getModel().getModule("AP030").isEnabled();
        myHealthCheckIcon.setVisibility(useehc ? View.VISIBLE : View.GONE);
        myHealthCheckTitle.setVisibility(useehc ? View.VISIBLE : View.GONE);
        // The list and its "all" button are always hidden here; the section shows either the "new
        // check" card or the result card, never both, and neither when the module is disabled.
        allMyHealthCheckButton.setVisibility(View.GONE);
        myHealthCheckView.setVisibility(View.GONE);
        myHealthCheckView.setForceEmptyViewVisibilityGone(true);
        newHealthCheckView.setVisibility(useehc && todayCheckAnswer == null ? View.VISIBLE : View.GONE);
        selfEvaluationResultCardView.setVisibility(useehc && todayCheckAnswer != null ? View.VISIBLE : View.GONE);
        if (addDecoration) {
            myHealthCheckView.addItemDecoration(getDefaultItemDecoration());
        }
        // Both cards' visibility is already set above, so the early return only skips filling the
        // result card, which is hidden in these cases.
        if (!useehc || todayCheckAnswer == null) {
            return;
        }
        // getContext is null when the fragment is detached, which can happen when a job result
        // arrives late; the tint is then skipped while the texts are still set.
        if (getContext() != null) {
            final ColorStateList statusColorState = ColorStateList.valueOf(todayCheckAnswer.getStatusColor(getContext()));
            selfEvaluationStatusMarker.setImageTintList(statusColorState);
        }
        // Shows the answer's reference date in medium format, e.g. the day the check refers to,
        // independent of when it was sent.
        selfEvaluationDateText.setText(todayCheckAnswer.getRefDate().toMediumString());
        // STATUS_REJECTED shows the rejected wording and STATUS_RED, STATUS_YELLOW and STATUS_GREEN share the sent wording, both with
        // the send time. Any other status clears the description line.
        switch (todayCheckAnswer.getStatus()) {
            case IERMCheckAnswer.STATUS_REJECTED: // Rejected
                selfEvaluationSendDateTimeText.setText(selfEvaluationSendDateTimeText.getContext().getString(R.string.health_check_rejected_date_time, todayCheckAnswer.getSendDateTime().getTime().toShortString()));
                break;
            case IERMCheckAnswer.STATUS_RED:
            case IERMCheckAnswer.STATUS_YELLOW:
            case IERMCheckAnswer.STATUS_GREEN:
                selfEvaluationSendDateTimeText.setText(selfEvaluationSendDateTimeText.getContext().getString(R.string.health_check_sent_date_time, todayCheckAnswer.getSendDateTime().getTime().toShortString()));
                break;
            default:
                selfEvaluationSendDateTimeText.setText(null);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Click Listeners on elements
        communicationAdapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<HRUserCompanyCommunication>() {
            @Override
            public void onItemClick(HRUserCompanyCommunication item) {
                if (onWorkspaceDocumentActionListener != null) {
                    onWorkspaceDocumentActionListener.onWorkspaceCommunicationClicked(item);
                }
            }

            @Override
            public void onItemLongClick(HRUserCompanyCommunication item) {
                if (onWorkspaceDocumentActionListener != null) {
                    onWorkspaceDocumentActionListener.onWorkspaceCommunicationLongClicked(item);
                }
            }
        });
        // Taps and long taps on a document card are forwarded to the same listener as
        // communications, which handles both kinds.
        documentsAdapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<HRUserPersonalDocument>() {
            @Override
            public void onItemClick(HRUserPersonalDocument item) {
                if (onWorkspaceDocumentActionListener != null) {
                    onWorkspaceDocumentActionListener.onWorkspacePersonalDocumentClicked(item);
                }
            }

            @Override
            public void onItemLongClick(HRUserPersonalDocument item) {
                if (onWorkspaceDocumentActionListener != null) {
                    onWorkspaceDocumentActionListener.onWorkspacePersonalDocumentLongClicked(item);
                }
            }
        });
        // A tap on a stamp opens its detail and the adapter's add entry starts the add-stamp flow,
        // both through the stamps listener.
        myStampsAdapter.setOnMyStampsActionListener(new WorkspaceMyStampsAdapter.OnMyStampsActionListener() {
            @Override
            public void onMyStampsClick(IHRStamp item) {
                if (onWorkspaceMyStampsActionListener != null) {
                    onWorkspaceMyStampsActionListener.onAllWorkspaceMyStampsShowDetail(item);
                }
            }

            @Override
            public void onAddNewMyStamps() {
                if (onWorkspaceMyStampsActionListener != null) {
                    onWorkspaceMyStampsActionListener.onAllWorkspaceMyStampsAddNewRequested();
                }
            }
        });
        // The "new check" card is visible only while todayCheckAnswer is null, so a tap here
        // always requests a new self-evaluation.
        newHealthCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onWorkspaceMyHealthCheckActionListener != null) {
                    onWorkspaceMyHealthCheckActionListener.onNewWorkspaceMyHealthCheckRequested();
                }
            }
        });
        // Passes todayCheckAnswer as it is at click time; the card is shown only after
        // loadHealthChecksView has seen a non-null answer.
        selfEvaluationResultCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onWorkspaceMyHealthCheckActionListener != null) {
                    onWorkspaceMyHealthCheckActionListener.onWorkspaceMyHealthCheckClicked(todayCheckAnswer);
                }
            }
        });
        // Adapter-level handlers mirror the two cards: an item tap opens that answer and the add
        // entry requests a new check.
        myHealthCheckAdapter.setOnHealthCheckActionListener(new WorkspaceMyHealthCheckAdapter.OnHealthCheckActionListener() {
            @Override
            public void onHealthCheckClick(IERMCheckAnswer item) {
                if (onWorkspaceMyHealthCheckActionListener != null) {
                    onWorkspaceMyHealthCheckActionListener.onWorkspaceMyHealthCheckClicked(item);
                }
            }

            @Override
            public void onAddNewHealthCheck() {
                if (onWorkspaceMyHealthCheckActionListener != null) {
                    onWorkspaceMyHealthCheckActionListener.onNewWorkspaceMyHealthCheckRequested();
                }
            }
        });
        allCommunicationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWorkspaceDocumentActionListener != null) {
                    onWorkspaceDocumentActionListener.onAllWorkspaceCommunicationsRequested();
                }
            }
        });
        allDocumentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWorkspaceDocumentActionListener != null) {
                    onWorkspaceDocumentActionListener.onAllWorkspacePersonalDocumentsRequested();
                }
            }
        });
        allMyStampsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWorkspaceMyStampsActionListener != null) {
                    onWorkspaceMyStampsActionListener.onAllWorkspaceMyStampsReviewRequested();
                }
            }
        });
        allMyHealthCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWorkspaceMyHealthCheckActionListener != null) {
                    onWorkspaceMyHealthCheckActionListener.onAllWorkspaceMyHealthCheckClicked();
                }
            }
        });
    }

    /**
     * Each call hands the same job instance with a fresh errorInfo to the base class's job
     * manager, so errors from one run are not carried into the next.
     */
    public void reloadCommunicationList() {
        final errorInfo eInfo = new errorInfo();
        createAsyncJobManager(communicationAsyncJob, eInfo).execute();
    }

    public void reloadDocumentsList() {
        final errorInfo eInfo = new errorInfo();
        createAsyncJobManager(documentAsyncJob, eInfo).execute();
    }

    /**
     * Returns without loading when there is no configuration, when stamps review is hidden, or
     * when no factory is available; in those cases the adapter keeps whatever stamps it already
     * had.
     */
    public void reloadMyStampsList() {
        if (myStampsConfig == null || myStampsConfig.hasHideStampsReview() || myStampsSingleEmpLoadTaskFactory == null) {
            return;
        }

        // Do the work!
        final IHRDateRange dashboardRange = myStampsConfig.getDashboardViewRange();
        // Loads the logged-in employee's mixed stamps over the dashboard range taken from the
        // configuration, so the range is decided by the provider, not by this fragment.
        final HR_StampsSingleEmpLoadTask_SE task =
                myStampsSingleEmpLoadTaskFactory.getMixedStampsSingleEmpLoadTask(
                myStampsSingleEmpLoadTaskFactory.getLoggedEmpIdent(), dashboardRange);
        // The comparator sorts the loaded stamps and setRevertedSort(true) reverses that order
        // before delivery to the listener.
        task.setSortComparator(new HRStampComparatorMixedSingleEmp(1, 1))
                .setRevertedSort(true).setOnStampsLoadListener(new HR_StampsLoadTask_SE.OnStampsLoadListener() {
                    @Override
                    public void onStampsLoaded(List<IHRStamp> stamps, errorInfo eInfo) {
                        // The stamps are passed to the adapter whatever eInfo reports, so the
                        // adapter receives whatever list the task delivers after a failed load.
                        myStampsAdapter.setStamps(stamps);
                    }
                });
        task.execute();
    }

    /**
     * Does nothing when the module is disabled, so todayCheckAnswer keeps its last value and the
     * cards stay hidden by loadHealthChecksView.
     */
    public void reloadHealthCheckList() {
        if (!AppConfiguration.getModel().getModule("AP030").isEnabled()) {
            return;
        }

        final errorInfo eInfo = new errorInfo();
        // Only the current day's answer is fetched; the result goes to todayCheckAnswer, not to
        // the health check list adapter.
        createAsyncJobManager(todayHealthCheckAsyncJob, eInfo).execute(); // Get Current DAy Only
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    public boolean reload() {
        // Clears the communications adapter's pending downloads before the full reload refills its
        // items. The null docTypes makes reload fetch both document lists, so this overload always
        // returns true.
        communicationAdapter.invalidateDownloadQueue();
        return this.reload(null, true, true, true);
    }

    /**
     * A null docTypes reloads both communications and documents. Otherwise TYPE_COMPANY_COMMUNICATION selects
     * communications and TYPE_PERSONAL_DOCUMENT selects documents. The three boolean flags act regardless of the
     * codes. Example: {TYPE_PERSONAL_DOCUMENT} with all flags false refetches only documents and returns true. {} with
     * all flags false does nothing and returns false.
     */
    public boolean reload(@Nullable int[] docTypes, boolean reloadAppAwareContents, boolean reloadHealthCheck, boolean reloadMyStamps) {
        // Becomes true only when at least one document list fetch starts; the health check and
        // stamps reloads never change it, so the caller learns whether document contents were
        // refreshed.
        boolean callBaseReload = false;

        // Reload Communications if required
        if (docTypes == null || ArrayUtils.contains(docTypes, HRDocumentHelper.TYPE_COMPANY_COMMUNICATION)) {
            reloadCommunicationList();
            callBaseReload = true;
        }

        // Reload Personal Documents if required
        if (docTypes == null || ArrayUtils.contains(docTypes, HRDocumentHelper.TYPE_PERSONAL_DOCUMENT)) {
            reloadDocumentsList();
            callBaseReload = true;
        }

        // Reset UI if required
        if (reloadAppAwareContents) {
            // Redraws the health check cards from the cached todayCheckAnswer and the current
            // module flag before the fetch below finishes; the fetch then redraws again from the
            // new answer.
            loadHealthChecksView(false);
        }

        // Reload Health Check if required
        if (reloadHealthCheck) {
            reloadHealthCheckList();
        }

        // Reload My Stamps if required
        if (reloadMyStamps) {
            reloadMyStampsList();
        }

        return callBaseReload;
    }

    /**
     * Loads the logged-in user's workspace communications and puts the returned list into the
     * communications adapter; errors are reported through the errorInfo that
     * reloadCommunicationList creates.
     */
    private class CommunicationsAsyncJob extends SimpleAsyncJob<List<HRUserCompanyCommunication>> {

        @Override
        public List<HRUserCompanyCommunication> onExecuteInBackground(Bundle args, errorInfo eInfo) {
            return HRUserCompanyCommunication.getWorkSpaceUserCommunications(HRAppBasket.get().getLoggedUser(), eInfo);
        }

        @Override
        public void onJobExecuted(List<HRUserCompanyCommunication> retObj) {
            communicationAdapter.setItems(retObj);
        }
    }

    /**
     * Loads the logged-in user's latest personal documents and puts the returned list into the
     * documents adapter.
     */
    private class DocumentsAsyncJob extends SimpleAsyncJob<List<HRUserPersonalDocument>> {
        @Override
        public List<HRUserPersonalDocument> onExecuteInBackground(Bundle args, errorInfo eInfo) {
            return HRUserPersonalDocument.getLastUserPersonalDocuments(HRAppBasket.get().getLoggedUser(), eInfo);
        }

        @Override
        public void onJobExecuted(List<HRUserPersonalDocument> retObj) {
            documentsAdapter.setItems(retObj);
        }
    }

    /**
     * Loads the user's health checks over the module's download range and gives them to the health
     * check list adapter.
     */
    private class HealthChecksAsyncJob extends SimpleAsyncJob<List<IERMCheckAnswer>> {
        @Override
        public List<IERMCheckAnswer> onExecuteInBackground(Bundle args, errorInfo eInfo) {
            // getMyHealthChecks returns a List of ERMCheckAnswer, and because Java generics are
            // invariant that list is not a List of IERMCheckAnswer, so it is copied into a new
            // ArrayList of the interface type.
            return new ArrayList<>(ERMCheckAnswer.getMyHealthChecks(HRModuleConfigERM_HealthCheck.getDownloadRange(), eInfo));
        }

        @Override
        public void onJobExecuted(List<IERMCheckAnswer> retObj) {
            myHealthCheckAdapter.setHealthChecks(retObj);
        }
    }

    /**
     * Implements AsyncJob directly instead of extending SimpleAsyncJob so it can handle the null
     * and error outcomes too; each of the three outcomes sets todayCheckAnswer and redraws, so the
     * cards always match the latest result.
     */
    private class TodayHealthCheckAsyncJob implements AsyncJob<IERMCheckAnswer> {
        @Override
        public IERMCheckAnswer onExecuteInBackground(Bundle args, errorInfo eInfo) {
            // A one-day range starting today limits the query to today's answers, e.g. an answer
            // sent yesterday is not returned.
            final List<ERMCheckAnswer> remoteAnswers = ERMCheckAnswer.getMyHealthChecks(HRDate.today().toOneDayRange(), eInfo);
            // Takes the first answer of today, or null when today has none; with several answers
            // only the first in the returned order is shown.
            return remoteAnswers.size() > 0 ? remoteAnswers.get(0) : null;
        }

        @Override
        public void onJobExecuted(IERMCheckAnswer retObj) {
            todayCheckAnswer = retObj;
            // The view is redrawn without adding decoration again, since loadHealthChecksView
            // already added it once in onCreateView.
            loadHealthChecksView(false);
        }

        @Override
        public void onNullResult() {
            // No answer for today shows the "new check" card.
            todayCheckAnswer = null;
            loadHealthChecksView(false);
        }

        @Override
        public void onJobError(errorInfo eInfo) {
            // A failed load is treated like having no answer, so the "new check" card appears
            // instead of a stale result.
            todayCheckAnswer = null;
            loadHealthChecksView(false);
        }
    }

}
