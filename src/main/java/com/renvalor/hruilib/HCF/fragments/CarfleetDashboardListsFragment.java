/*
 * Shows two horizontal car-fleet lists on a dashboard: upcoming deadlines from today to the end of
 * a date range, and past events from the start of that range to today. The range comes from the
 * fragment arguments or from saved state, and it is saved again in onSaveInstanceState. When the
 * "CARAPP" module is disabled, both lists are hidden and refreshData loads nothing. Otherwise
 * refreshData builds one filter per list and hands it to loadCarfleetEvents, which queries the
 * logged user's history in an async job and passes the result to a callback that fills the
 * matching adapter. Item clicks and new-event requests go to the host context when it implements
 * OnDashboardItemActionListener.
 */
package com.renvalor.hruilib.HCF.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HCF.HRCarFleetHistoryEventsFilter;
import com.renvalor.hrobjects.HCF.HRCarFleetHistoryEventsLister;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HCF.adapters.DashboardDeadlinesAdapter;
import com.renvalor.hruilib.HCF.adapters.DashboardEventsAdapter;
import com.renvalor.hruilib.HCF.dialogs.NewCarfleetEventDialogFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.DashboardListsFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarfleetDashboardListsFragment extends DashboardListsFragment {

    /**
     * The same key stores the range in the creation arguments and in the saved instance state, so
     * onCreate can read it back from either one.
     */
    private static final String RANGE_TAG = "dateRange";
    /**
     * These two keys carry the user id and the filter into the async job bundle, where
     * onExecuteInBackground reads them back.
     */
    private static final String USER_ID_TAG = "userId";
    private static final String FILTER_TAG = "filter";

    /**
     * Assigned in onCreate; onViewCreated and refreshData dereference it, so both depend on
     * onCreate having run first.
     */
    private IModule moduleUser;
    /**
     * Stays null if neither the saved state nor the arguments hold a range, and refreshData reads
     * both of its ends.
     */
    private IHRDateRange range;
    private DashboardDeadlinesAdapter deadlinesAdapter;
    private DashboardEventsAdapter eventsAdapter;

    private View deadlinesIcon;
    private TextView deadlinesDescription;
    private HRSupportedEmptyRecyclerView deadlinesListView;
    private View eventsIcon;
    private TextView eventsDescription;
    private HRSupportedEmptyRecyclerView eventsListView;

    private static final String NEW_EVENT_DIALOG_TAG = "newEventDialog";

    /**
     * Set only when the attached context implements the interface; while it is null, clicks and
     * new-event choices are dropped.
     */
    private OnDashboardItemActionListener onDashboardItemActionListener;

    public CarfleetDashboardListsFragment() {
    }

    public static CarfleetDashboardListsFragment newInstance(IHRDateRange range) {
        Bundle args = new Bundle();
        args.putParcelable(RANGE_TAG, range);

        CarfleetDashboardListsFragment fragment = new CarfleetDashboardListsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDashboardItemActionListener)
            onDashboardItemActionListener = (OnDashboardItemActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked before the arguments, so a recreated fragment restores the range
        // that onSaveInstanceState wrote.
        if (savedInstanceState != null)
            range = savedInstanceState.getParcelable(RANGE_TAG);
        else if (getArguments() != null)
            range = getArguments().getParcelable(RANGE_TAG);

        moduleUser = AppConfiguration.getModel().getModule("CARAPP");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hcf_fragment_dashboard, container, false);
        deadlinesIcon = view.findViewById(R.id.deadlines_icon);
        deadlinesDescription = view.findViewById(R.id.deadlines_description);
        deadlinesListView = view.findViewById(R.id.deadlines_list_view);
        eventsIcon = view.findViewById(R.id.events_icon);
        eventsDescription = view.findViewById(R.id.events_description);
        eventsListView = view.findViewById(R.id.events_list_view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(RANGE_TAG, range);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The enabled flag is read once here, so the visibility chosen for the six views lasts for
        // the lifetime of this view.
        boolean moduleUserEnabled = moduleUser.isEnabled();
        deadlinesIcon.setVisibility(moduleUserEnabled ? View.VISIBLE : View.GONE);
        deadlinesDescription.setVisibility(moduleUserEnabled ? View.VISIBLE : View.GONE);
        deadlinesListView.setVisibility(moduleUserEnabled ? View.VISIBLE : View.GONE);
        // Forcing the empty view gone keeps the list's empty placeholder from showing where the
        // hidden list would have been.
        deadlinesListView.setForceEmptyViewVisibilityGone(!moduleUserEnabled);
        eventsIcon.setVisibility(moduleUserEnabled ? View.VISIBLE : View.GONE);
        eventsDescription.setVisibility(moduleUserEnabled ? View.VISIBLE : View.GONE);
        eventsListView.setVisibility(moduleUserEnabled ? View.VISIBLE : View.GONE);
        eventsListView.setForceEmptyViewVisibilityGone(!moduleUserEnabled);
        // Both lists scroll horizontally and are not reversed.
        deadlinesListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        eventsListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        deadlinesListView.addItemDecoration(getDefaultItemDecoration());
        eventsListView.addItemDecoration(getDefaultItemDecoration());

        deadlinesAdapter = new DashboardDeadlinesAdapter();
        deadlinesAdapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHRCarFleetHistoryEvent>() {
            @Override
            public void onItemClick(IHRCarFleetHistoryEvent item) {
                if (onDashboardItemActionListener != null)
                    onDashboardItemActionListener.onCarfleetEventClicked(item);
            }

            // A long press on a deadline does nothing.
            @Override
            public void onItemLongClick(IHRCarFleetHistoryEvent item) {
            }
        });
        eventsAdapter = new DashboardEventsAdapter();
        eventsAdapter.setOnEventsActionListener(new DashboardEventsAdapter.OnEventsActionListener() {
            @Override
            public void onEventClick(IHRCarFleetHistoryEvent item) {
                if (onDashboardItemActionListener != null)
                    onDashboardItemActionListener.onCarfleetEventClicked(item);
            }

            @Override
            public void onAddNewEvent() {
                // The dialog goes to the child fragment manager under NEW_EVENT_DIALOG_TAG, and
                // its listener is set in code before show is called.
                NewCarfleetEventDialogFragment dialog = new NewCarfleetEventDialogFragment();
                dialog.setOnItemClickedListener(new NewCarfleetEventDialogFragment.OnItemClickedListener() {
                    @Override
                    public void onItemClicked(int position) {
                        // The position of the item picked in the dialog is forwarded as it is.
                        if (onDashboardItemActionListener != null)
                            onDashboardItemActionListener.onNewCarfleetEventRequested(position);
                    }
                });
                dialog.show(getChildFragmentManager(), NEW_EVENT_DIALOG_TAG);
            }
        });
        deadlinesListView.setAdapter(deadlinesAdapter);
        eventsListView.setAdapter(eventsAdapter);
    }

    @Override
    public void refreshData() {
        // With the module disabled, nothing is loaded and both adapters keep their current
        // contents.
        if (moduleUser.isEnabled()) {
            HRCarFleetHistoryEventsFilter eventsFilter = new HRCarFleetHistoryEventsFilter();
            // Deadlines run from today to the range's end. For example, if the range covers the
            // 1st to the 31st and today is the 10th, this list covers the 10th to the 31st and the
            // events list below covers the 1st to the 10th.
            eventsFilter.setDateRange(new HRDateRange(HRDate.today(), range.getEndDate().clone()));
            eventsFilter.setTypeVisibility("deadlines", true);
            eventsFilter.setOrderBy(0);
            // The two loads run as separate jobs, so their callbacks can arrive in either order,
            // and each one fills only its own adapter.
            loadCarfleetEvents(eventsFilter, new LoadCallback() {
                @Override
                public void onListLoaded(List<IHRCarFleetHistoryEvent> list) {
                    deadlinesAdapter.setItems(list);
                }
            });

            // The events list starts from the default filter instead of a new one. It then hides
            // deadlines and detections and leaves out events with no date.
            eventsFilter = HRCarFleetHistoryEventsFilter.getDefaultFilter();
            eventsFilter.setDateRange(new HRDateRange(range.getStartDate().clone(), HRDate.today()));
            eventsFilter.setTypeVisibility("deadlines", false);
            eventsFilter.setOrderBy(1);
            eventsFilter.setNoDateEvents(false);
            eventsFilter.setTypeVisibility("detections", false);
            loadCarfleetEvents(eventsFilter, new LoadCallback() {
                @Override
                public void onListLoaded(List<IHRCarFleetHistoryEvent> list) {
                    eventsAdapter.setEvents(list);
                }
            });
        }
    }

    /**
     * Lets one loader serve both lists, with each caller choosing which adapter gets the result.
     */
    interface LoadCallback {
        void onListLoaded(List<IHRCarFleetHistoryEvent> historyEvents);
    }

    /**
     * The user id and the filter travel in a Bundle and are read back in the background step. The
     * job is created and executed right away, and the same errorInfo is passed to both the job
     * manager and the background call.
     */
    private void loadCarfleetEvents(HRCarFleetHistoryEventsFilter eventsFilter, final LoadCallback callback) {
        Bundle bundle = new Bundle();
        // The user id is read when the job is created, not when it runs.
        bundle.putInt(USER_ID_TAG, HRAppBasket.get().getLoggedUser().getUserId());
        bundle.putParcelable(FILTER_TAG, eventsFilter);
        errorInfo error = new errorInfo();
        createAsyncJobManager(bundle, new SimpleAsyncJob<List<IHRCarFleetHistoryEvent>>() {
            @Override
            public List<IHRCarFleetHistoryEvent> onExecuteInBackground(Bundle args, errorInfo error) {
                HRCarFleetHistoryEventsFilter eventsFilter = args.getParcelable(FILTER_TAG);
                int userId = args.getInt(USER_ID_TAG);
                // If the filter cannot be read back from the bundle, the background step returns
                // an empty list, so the callback still receives a list.
                if (eventsFilter != null)
                    return HRCarFleetHistoryEventsLister.getHistoryEvents(userId, eventsFilter, error);
                return new ArrayList<>();
            }

            @Override
            public void onJobExecuted(List<IHRCarFleetHistoryEvent> result) {
                callback.onListLoaded(result);
            }
        }, error).execute();
    }

    /**
     * Implemented by the host context to handle dashboard actions. onNewCarfleetEventRequested
     * receives the dialog item position, and onCarfleetEventClicked receives the tapped event from
     * either list.
     */
    public interface OnDashboardItemActionListener {
        void onNewCarfleetEventRequested(int position);

        void onCarfleetEventClicked(IHRCarFleetHistoryEvent event);
    }
}
