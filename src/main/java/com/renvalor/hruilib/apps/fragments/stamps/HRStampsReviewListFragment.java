/*
 * Shows the logged-in employee's stampings for a date range in a list, with an optional selector
 * that switches between production and attendance stampings. onCreate sets the visibility and tab
 * flags, either from saved state or from what the stamps configuration provider supports, and
 * getActiveMode turns those flags into a load mode. Each fetch method first updates the tab flags
 * and then starts an async load task built by the provider. The task calls back onStampsLoaded,
 * which hands the result to setStamps. The loaded list is kept through the memory bundle, and the
 * flags and dates through the saved-instance Bundle, so a recreated view can show the list without
 * reloading.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.HRStampComparatorMixedSingleEmp;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.IHRStampsSingleEmpLoadTaskFactory;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsLoadTask_SE;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampsReviewListAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.zcontrolslib.decorations.HeaderItemDecoration;
import com.renvalor.zcontrolslib.layouts.TabLayoutHelper;

import java.util.List;

/**
 * Generic Fragment to review a list of stampings.
 */
public class HRStampsReviewListFragment extends HRFragment implements HR_StampsLoadTask_SE.OnStampsLoadListener {

    /**
     * Saved-state keys for the two tab-selection flags.
     */
    private static final String CLICK_PRODUCTION_TAG = "clickProduction";
    private static final String CLICK_ATTENDANCE_TAG = "clickAttendance";

    /**
     * The two visibility keys are shared by the saved state and by the arguments built in
     * newBundleFragmentArguments.
     */
    private static final String PRODUCTION_VISIBLE_TAG = "productionVisible";
    private static final String ATTENDANCE_VISIBLE_TAG = "attendanceVisible";
    /**
     * Tags attached to the tabs; onCategoryTabSelected and highlightSelectedTab match tabs by
     * these strings.
     */
    private static final String PRODUCTION_CATEGORY_TAB_TAG = "ProductionCategoryTab";
    private static final String ATTENDANCE_CATEGORY_TAB_TAG = "AttendanceCategoryTab";

    /**
     * Saved-state keys for the parcelable start and end dates of the range.
     */
    private static final String START_DATE_TAG = "startDate";
    private static final String END_DATE_TAG = "endDate";

    /**
     * Memory-bundle key for the loaded list, which is not written to the saved-instance Bundle.
     */
    private static final String STAMPS_TAG = "stamps";

    /**
     * Load modes computed by getActiveMode; UNKNOWN_MODE makes onCreate close the activity and
     * makes fetchStampings do nothing.
     */
    private static final int UNKNOWN_MODE = 0;
    private static final int GTL_PRODUCTION_STAMPS_MODE = 1;
    private static final int GTL_ATTENDANCE_STAMPS_MODE = 2;
    private static final int ERM_ATTENDANCE_STAMPS_MODE = 3;


    /**
     * <code>true</code> if the attendance stamps tab was selected, <code>false</code> in other case.
     */
    private boolean clickAttendanceTab;
    /**
     * <code>true</code> if the production stamps tab was selected, <code>false</code> in other case.
     */
    private boolean clickProductionTab;

    /**
     * <code>true</code> if production tab is visible, <code>false</code> in other case.
     */
    private boolean productionVisible;
    /**
     * <code>true</code> if attendance tab is visible, <code>false</code> in other case.
     */
    private boolean attendanceVisible;

    /**
     * Stampings to display.
     */
    private List<IHRStamp> stamps;

    /**
     * The start date.
     */
    protected IHRDate startDate;
    /**
     * The end date.
     */
    protected IHRDate endDate;

    /**
     * Recycler view used to display the stampings.
     */
    private HRSupportedEmptyRecyclerView recyclerView;
    /**
     * The category tab selector ("Production/Attendance").
     */
    private TabLayoutHelper categoryTabSelector;

    /**
     * The stamps configuration provider.
     */
    protected IHRStampsConfigurationProvider config;

    /**
     * The listener used to listen the stamp selected on the list.
     */
    protected StampsReviewListAdapter.OnStampListener onStampListener;

    /**
     * On category selected listener.
     */
    private TabLayout.OnTabSelectedListener onCategorySelectorListener;

    /**
     * The my stamp review list adapter.
     */
    protected StampsReviewListAdapter stampsReviewListAdapter;

    @Override
    protected void onRestoreMemoryData(MemoryBundle retrievedData) {
        super.onRestoreMemoryData(retrievedData);
        // The cast is unchecked. A non-null list restored here lets onCreateView display it
        // instead of fetching again.
        this.stamps = (List<IHRStamp>) retrievedData.get(STAMPS_TAG);
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle dataToMemorize) {
        super.onSaveMemoryData(dataToMemorize);
        dataToMemorize.put(STAMPS_TAG, this.stamps);
    }

    /**
     * Production visible decides the branch: with it hidden the mode is ERM attendance whatever
     * the click flags say. With it visible, production wins over attendance, and if neither tab
     * flag is set the mode is unknown.
     */
    private int getActiveMode() {
        int activeMode;
        if (productionVisible) {
            if (clickProductionTab)
                activeMode = GTL_PRODUCTION_STAMPS_MODE;
            else if (clickAttendanceTab)
                activeMode = GTL_ATTENDANCE_STAMPS_MODE;
            else
                activeMode = UNKNOWN_MODE;
        } else
            activeMode = ERM_ATTENDANCE_STAMPS_MODE;

        return activeMode;
    }

    /**
     * Builds the fragment with both visibility flags stored in its arguments.
     */
    public static HRStampsReviewListFragment newInstance(boolean productionVisible, boolean attendanceVisible) {
        HRStampsReviewListFragment fragment = new HRStampsReviewListFragment();
        Bundle args = newBundleFragmentArguments(productionVisible, attendanceVisible);
        fragment.setArguments(args);
        return fragment;
    }

    protected static Bundle newBundleFragmentArguments(boolean productionVisible, boolean attendanceVisible) {
        Bundle args = new Bundle();
        args.putBoolean(PRODUCTION_VISIBLE_TAG, productionVisible);
        args.putBoolean(ATTENDANCE_VISIBLE_TAG, attendanceVisible);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context that implements the listener is used; otherwise onStampListener
        // stays null and raiseOnClearSelectedStamp does nothing.
        if (context instanceof StampsReviewListAdapter.OnStampListener) {
            onStampListener = (StampsReviewListAdapter.OnStampListener) context;
        }
    }

    private boolean canOpenFragment(errorInfo error) {
        // Only the unknown mode is an error here, so the result is true unless error already held
        // other errors.
        int activeMode = getActiveMode();
        if (activeMode == UNKNOWN_MODE) {
            error.addError(new errorItem().setNativeErrorMessageId(R.string.gtl_error_no_stamps_type_enabled));
        }
        return error.isAllOk();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = HRConfigurationProvider.factoryMyStampsConfigurationProvider();
        if (savedInstanceState != null) {
            clickProductionTab = savedInstanceState.getBoolean(CLICK_PRODUCTION_TAG);
            clickAttendanceTab = savedInstanceState.getBoolean(CLICK_ATTENDANCE_TAG);
            // On recreation the flags and dates come back exactly as saved, so the config is not
            // asked again.
            productionVisible = savedInstanceState.getBoolean(PRODUCTION_VISIBLE_TAG);
            attendanceVisible = savedInstanceState.getBoolean(ATTENDANCE_VISIBLE_TAG);
            startDate = savedInstanceState.getParcelable(START_DATE_TAG);
            endDate = savedInstanceState.getParcelable(END_DATE_TAG);
        } else {
            // Example: a config with only attendance enter gives productionVisible false,
            // attendanceVisible true, clickProductionTab false and clickAttendanceTab true, which
            // getActiveMode maps to ERM attendance mode.
            productionVisible = config.hasProductionStart() || config.hasProductionEnd() || config.hasProductionGenericEnd();
            attendanceVisible = config.hasAttendanceEnter() || config.hasAttendanceExit();
            clickProductionTab = productionVisible;
            clickAttendanceTab = attendanceVisible;

            // Rango de fechas de la configuración.
            IHRDateRange dateRange = config.getReviewViewRange();
            // The initial date range comes from the configuration's review range.
            startDate = dateRange.getStartDate();
            endDate = dateRange.getEndDate();
        }

        errorInfo errorInfo = new errorInfo();
        if (!canOpenFragment(errorInfo)) {
            // When no mode can be chosen, the first error message is shown and the hosting
            // activity is finished.
            Toast.makeText(getContext(), errorInfo.getFirstErrorItem().getNativeErrorMessage(getContext()), Toast.LENGTH_LONG).show();
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hr_stamps_review_list, container, false);

        // The listener is built here but only registered in onStart. Tab selections made during
        // onCreateView therefore do not trigger a load.
        onCategorySelectorListener = new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onCategoryTabSelected(tab);
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        };

        categoryTabSelector = new TabLayoutHelper(rootView.findViewById(R.id.stamp_switcher));

        // The adapter must exist before configStampReviewAdapter, which sets its listener and
        // person-info options.
        stampsReviewListAdapter = new StampsReviewListAdapter();
        configStampReviewAdapter();

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The header decoration is given the adapter, and the divider decoration is added after
        // it.
        recyclerView.addItemDecoration(new HeaderItemDecoration(stampsReviewListAdapter));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(stampsReviewListAdapter);

        // Tabs must be created before highlightSelectedTab, because selection is done by tag on
        // the existing tabs.
        configureTab();

        // Clicks (o pulsaciones) the last active tab
        highlightSelectedTab();

        // A list restored from the memory bundle is shown as is; only a null list triggers a load
        // for the active mode.
        if (stamps == null) {
            // No hay registros cacheados, los carga.
            fetchStampings();
        } else {
            setStamps(stamps);
        }

        return rootView;
    }

    /**
     * Reapplies the adapter settings, reattaches the adapter, reselects the current tab, reloads
     * for the active mode and clears the host's selected stamp.
     */
    protected void switchAdapter() {
        configStampReviewAdapter();
        recyclerView.setAdapter(stampsReviewListAdapter);
        highlightSelectedTab();
        fetchStampings();
        raiseOnClearSelectedStamp();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with removal in onStop, so tab events only reach this fragment
        // while it is started.
        categoryTabSelector.addOnTabSelectedListener(onCategorySelectorListener);
    }

    @Override
    public void onStop() {
        categoryTabSelector.removeOnTabSelectedListener(onCategorySelectorListener);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stamps list is not stored here; it travels through onSaveMemoryData instead.
        outState.putBoolean(CLICK_PRODUCTION_TAG, clickProductionTab);
        outState.putBoolean(CLICK_ATTENDANCE_TAG, clickAttendanceTab);
        outState.putBoolean(PRODUCTION_VISIBLE_TAG, productionVisible);
        outState.putBoolean(ATTENDANCE_VISIBLE_TAG, attendanceVisible);
        outState.putParcelable(START_DATE_TAG, startDate);
        outState.putParcelable(END_DATE_TAG, endDate);
    }

    /**
     * Sets the my review list adapter values.
     */
    protected void configStampReviewAdapter() {
        // The listener may be null if the host does not implement it. Person info is always hidden
        // in this list; subclasses can override this method.
        stampsReviewListAdapter.setOnStampListener(onStampListener);
        stampsReviewListAdapter.setShowPersonInfo(false);
        stampsReviewListAdapter.setOnPersonInfoListener(null);
    }

    private void configureTab() {
        // Clearing first keeps repeated calls from adding duplicate tabs.
        categoryTabSelector.removeAllTabs();
        // Example: with only attendance visible there is one tab, so the count check below hides
        // the selector.
        if (productionVisible) {
            categoryTabSelector.addNewTab(R.string.production_stampings, PRODUCTION_CATEGORY_TAB_TAG);
        }
        if (attendanceVisible) {
            categoryTabSelector.addNewTab(R.string.attendance_only_stamp, ATTENDANCE_CATEGORY_TAB_TAG);
        }

        // Sólo si existe más de una categoría se muestra el selector.
        if (categoryTabSelector.getTabCount() < 2)
            categoryTabSelector.setVisibility(View.GONE);
    }

    /**
     * Selects the previously active tab.
     */
    private void highlightSelectedTab() {
        // With both flags true, as after a fresh onCreate where both categories are visible, the
        // production tab is chosen.
        if (clickProductionTab) {
            categoryTabSelector.selectTabByTag(PRODUCTION_CATEGORY_TAB_TAG);
        } else if (clickAttendanceTab) {
            categoryTabSelector.selectTabByTag(ATTENDANCE_CATEGORY_TAB_TAG);
        }
    }

    /**
     * Actualiza el listado de fichajes cuando cambia de categoría.
     *
     * @param tab Tab seleccionado.
     */
    protected void onCategoryTabSelected(TabLayout.Tab tab) {
        // A tab without a tag is ignored. A tag matching neither category loads nothing but still
        // clears the selection and calls onTabChanged.
        if (tab.getTag() != null) {
            switch (tab.getTag().toString()) {
                case PRODUCTION_CATEGORY_TAB_TAG:
                    fetchProductionStampings();
                    break;

                case ATTENDANCE_CATEGORY_TAB_TAG:
                    fetchAttendanceStampings();
                    break;
            }
            raiseOnClearSelectedStamp();
            onTabChanged();
        }
    }

    /**
     * Raises the onClearSelectedStamp event.
     */
    private void raiseOnClearSelectedStamp() {
        // Lets the host drop any stamp it had selected from the previous list.
        if (onStampListener != null)
            onStampListener.onClearSelectedStamp();
    }

    private void fetchStampings() {
        // Unknown mode falls through every case and starts no load.
        switch (getActiveMode()) {
            case GTL_PRODUCTION_STAMPS_MODE:
                fetchProductionStampings();
                break;
            case GTL_ATTENDANCE_STAMPS_MODE:
                fetchAttendanceStampings();
                break;
            case ERM_ATTENDANCE_STAMPS_MODE:
                fetchERMAttendanceStampings();
                break;
        }
    }

    /**
     * Descarga los fichajes de producción.
     */
    private void fetchProductionStampings() {
        // The flags are set before the task runs so that getActiveMode, and with it the empty-view
        // message in setStamps, reflects the new category.
        clickProductionTab = true; clickAttendanceTab = false;
        executeTask(getGTLStampingLoadTask(IHRStamp.StampType.Production));
    }

    /**
     * Descarga los fichajes de asistencia (usando GTL).
     */
    protected void fetchAttendanceStampings() {
        clickProductionTab = false; clickAttendanceTab = true;
        executeTask(getGTLStampingLoadTask(IHRStamp.StampType.Attendance));
    }

    /**
     * Descarga los fichajes de asistencia (usando ERM).
     */
    protected void fetchERMAttendanceStampings() {
        // Uses the same attendance flags as the GTL path. getActiveMode still reports ERM mode
        // because production is not visible.
        clickProductionTab = false; clickAttendanceTab = true;
        executeTask(getERMStampingLoadTask());
    }

    protected IHRDateRange getDateRange() {
        // A new range is built on each call from the current dates, which subclasses can change
        // since the fields are protected.
        return new HRDateRange(startDate, endDate);
    }

    protected HR_StampsLoadTask_SE getGTLStampingLoadTask(IHRStamp.StampType StampType) {
        HR_StampsLoadTask_SE task = null;
        // The cast throws ClassCastException if the configured provider does not also implement
        // the task factory.
        IHRStampsSingleEmpLoadTaskFactory taskFactory = (IHRStampsSingleEmpLoadTaskFactory)config;

        // Any stamp type other than these two leaves task null, which executeTask handles by
        // passing null to setStamps.
        switch (StampType) {
            case Production:
                task = taskFactory.getProductionStampsSingleEmpLoadTask(taskFactory.getLoggedEmpIdent(), getDateRange());
                break;
            case Attendance:
                task = taskFactory.getAttendanceStampsSingleEmpLoadTask(taskFactory.getLoggedEmpIdent(), getDateRange());
                break;
        }

        if (task != null)
            task.setSortComparator(new HRStampComparatorMixedSingleEmp(-1, 1));
        return task;
    }

    protected HR_StampsLoadTask_SE getERMStampingLoadTask() {
        HR_StampsLoadTask_SE task = null;
        IHRStampsSingleEmpLoadTaskFactory taskFactory = (IHRStampsSingleEmpLoadTaskFactory)config;
        // The ERM path asks the factory for the same attendance task as the GTL attendance path.
        task = taskFactory.getAttendanceStampsSingleEmpLoadTask(taskFactory.getLoggedEmpIdent(), getDateRange());
        if (task != null)
            task.setSortComparator(new HRStampComparatorMixedSingleEmp(-1, 1));
        return task;
    }

    private void executeTask(HR_StampsLoadTask_SE task) {
        // Without a task the list is set to null right away, so the empty-view message is still
        // updated for the current mode.
        if (task == null)
            setStamps(null);
        else {
            registerAsyncTask(task);
            task.setShowWait(getContext(), R.string.loading_stampings_list);
            // The listener must be set before execute so onStampsLoaded receives the result.
            task.setOnStampsLoadListener(this);
            task.execute();
        }
    }

    @Override
    public void onStampsLoaded(List<IHRStamp> stamps, errorInfo errorInfo) {
        // The received list, possibly null, replaces the current one. A reported error is shown
        // to the user.
        if (errorInfo != null && !errorInfo.isAllOk() && errorInfo.getFirstErrorItem() != null && getContext() != null) {
            Toast.makeText(getContext(), errorInfo.getFirstErrorItem().getNativeErrorMessage(getContext()), Toast.LENGTH_LONG).show();
        }
        setStamps(stamps);
    }

    private void setStamps(List<IHRStamp> stamps) {
        switch (getActiveMode()) {
            // The empty-view message is chosen before the data is set. Example: with production
            // hidden, the mode is ERM, so the attendance message is shown when the list is empty.
            case GTL_PRODUCTION_STAMPS_MODE:    recyclerView.setEmptyViewMessage(getString(R.string.no_production_stampings_at_device));
                                                break;
            case ERM_ATTENDANCE_STAMPS_MODE:
            case GTL_ATTENDANCE_STAMPS_MODE:    recyclerView.setEmptyViewMessage(getString(R.string.no_attendance_stampings_at_device));
                                                break;
            default:                            recyclerView.setEmptyViewMessage(getString(R.string.no_data));
                                                break;
        }
        // The stored reference is what onSaveMemoryData keeps for the next view creation.
        this.stamps = stamps;
        stampsReviewListAdapter.setData(stamps);
    }

    /**
     * Reloads the category that is currently active, using the current date range.
     */
    public void refreshValues() {
        fetchStampings();
    }

    /**
     * Called when the tab has been changed.
     */
    protected void onTabChanged() {
    }

    boolean isInProductionTab() {
        // Derived from the flags rather than the tab widget, so it stays in step with whatever the
        // last fetch selected.
        return (getActiveMode() == GTL_PRODUCTION_STAMPS_MODE);
    }

    boolean isInAttendanceTab() {
        int activeMode = getActiveMode();
        // ERM and GTL attendance modes both count as the attendance tab.
        return (activeMode == GTL_ATTENDANCE_STAMPS_MODE) || (activeMode == ERM_ATTENDANCE_STAMPS_MODE);
    }

    protected void showAlert(String title, String message) {
        // Shows a dialog with only a title and a message, without buttons.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Returns the Activity title.
     */
    @Override
    public String getActivityTitleOverride(Context context) {
        // The title is the same fixed string whatever the active category is.
        return context.getString(R.string.my_real_time_stampings_title);
    }
}
