/*
 * Shows stamp records for several employees and lets the user narrow them to one person. A
 * straight mode loads the stamps of everyone reachable by the logged user, and a synthetic mode
 * loads only the current person's stamps. The person changes only through setCurrentPerson, which
 * picks the mode from that person and calls switchAdapter, whose override redraws the header views
 * through updateUI. In the shared setting the person comes from the MultiUserStampsTemporaryInfo
 * holder on each resume, and a fixed header forwards clicks to the host. Otherwise a search field
 * loads a person list on demand, caches it per tab and offers it in a searchable dialog.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRPersonInfoComparatorMulti;
import com.renvalor.hrobjects.HRStampDaoComparatorMulti;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.IHRStampsMultiLoadTaskFactory;
import com.renvalor.hrobjects.IHRStampsSingleEmpLoadTaskFactory;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_StampsMultiEmpLoadTask_SE;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_StampsSingleEmpLoadTask_SE;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_PersonInfoListMultiLoadTask;
import com.renvalor.hrobjects.asynctasks.apps.HR_PersonInfoListLoadTask;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsLoadTask_SE;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampsReviewListAdapter;
import com.renvalor.hruilib.apps.utils.MultiUserStampsTemporaryInfo;
import com.renvalor.zcontrolslib.dialogs.FilterableItemSearchDialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

/**
 * Fragment per lista di timbrature show per
 * l'accesso ai propri dati disabilitato multi soggetto.
 *
 */
public class HRStampsReviewMultiEmpListFragment
    extends HRStampsReviewListFragment
    implements
        StampsReviewListAdapter.OnPersonInfoListener,
        HR_PersonInfoListLoadTask.OnPersonInfoListLoadTaskListener
{
    // tag del dialog di ricerca dei soggetti
    private static final String FILTER_STATUS_DIALOG_TAG_SERVICE = "filterStatusDialog";

    /**
     * Key used both in the fragment arguments and in the saved state bundle for the view mode, so
     * both sources are read with the same name.
     */
    private static final String VIEW_STAMPS_MODE_TAG = "viewStampsMode";

    /**
     * Modi in cui visualizzare le timbrature.
     *
     */
    @IntDef({SYNTHETIC_VIEW_STAMPS_MODE, STRAIGHT_VIEW_STAMPS_MODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewStampsModes {}

    /**
     * Current view mode, one of the two constants below. It decides which load task the getters
     * build and whether the adapter shows per-row person data, and setCurrentPerson rewrites it on
     * every person change.
     */
    private int viewStampsMode;

    /**
     * Straight mode loads stamps for all employees reachable by the logged user in one list;
     * synthetic mode loads the stamps of currentPersonInfo only.
     */
    public static final int STRAIGHT_VIEW_STAMPS_MODE = 2;
    public static final int SYNTHETIC_VIEW_STAMPS_MODE = 1;

    /**
     * Used when arguments are missing or lack the mode key, so a fragment built without
     * newInstance starts in straight mode.
     */
    private static int getDefaultViewStampsModes() {
        // modo di default della visualizzazione delle informazioni
        return STRAIGHT_VIEW_STAMPS_MODE;
    }

    /**
     * Key for the shared setting flag in arguments and saved state. When the flag is true, the
     * person is shared through MultiUserStampsTemporaryInfo and the search field is replaced by
     * the fixed only-this-subject header.
     */
    private static final String LATEST_STAMP_REVIEW_PERSON_INFO_MODE_TAG = "latestStampReviewPersonInfoMode";

    /**
     * Mode latestStampReviewPersonInfoMode
     */
    private boolean latestStampReviewPersonInfoMode;

    // soggetto corrente delle timbrature da visualizzare.
    private IHRPersonInfo currentPersonInfo;

    /**
     * Lista di matricole per la ricerca dei soggetti.
     */
    List<? extends IHRPersonInfo> personInfoList;

    /**
     * Saved state key for the current person, which is stored with putParcelable and read back
     * with getParcelable in onCreate.
     */
    private static final String CURRENT_EMPLOYEE_TAG = "currentPersonInfo";

    // view contenitore
    private View searchSubjectInfoHeader;
    // TextInputLayout contenitore view della matricola usata per il filtro
    private TextInputLayout searchSubjectInputLayout;
    //TextInputEditText descrizione matricola usata per il filtro
    private TextInputEditText searchSubjectInputText;
    //TextView extra informazioni sulla matricola usata per il filtro
    private TextView searchSubjectExtraInfoTextView;

    /**
     * Views of the fixed header used in the shared setting. Both text views forward clicks to the
     * host listener, and the spacer is shown together with the header.
     */
    private TextView onlyThisSubjectInfoHeader;
    private TextView onlyThisSubjectExtraInfo;
    private View onlyThisSubjectSpacer;

    /**
     * Factory di costruzione per questo fragment.
     *
     * @return  istanza di <code>HRStampsReviewMultiEmpListFragment</code>
     *          con tutti gli elementi preconfigurati.
     */
    public static HRStampsReviewMultiEmpListFragment newInstance(
            boolean filterByParams,
            boolean grouped,
            @ViewStampsModes int viewStampsMode,
            boolean latestStampReviewPersonInfoMode
    )
    {
        HRStampsReviewMultiEmpListFragment result = new HRStampsReviewMultiEmpListFragment();
        // The arguments come from newFragmentArgs, so the base class options and the two options
        // of this class travel in one bundle and are read back in onCreate.
        result.setArguments(HRStampsReviewMultiEmpListFragment.newFragmentArgs(filterByParams, grouped, viewStampsMode, latestStampReviewPersonInfoMode));

        return result;
    }

    /**
     * Adds the view mode and the shared setting flag to the base class argument bundle; subclasses
     * can call it to reuse the same keys.
     */
    protected static Bundle newFragmentArgs(
            boolean filterByParams,
            boolean grouped,
            @ViewStampsModes int viewStampsMode,
            boolean latestStampReviewPersonInfoMode
    )
    {
        // arguments
        Bundle args = HRStampsReviewListFragment.newBundleFragmentArguments(filterByParams, grouped);
        args.putInt(VIEW_STAMPS_MODE_TAG, viewStampsMode);
        args.putBoolean(LATEST_STAMP_REVIEW_PERSON_INFO_MODE_TAG, latestStampReviewPersonInfoMode);

        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is used as the click listener only if it implements the interface; otherwise
        // the field stays null and raiseOnClickOnlyThisPerson does nothing.
        if(context instanceof OnClickOnlyThisPersonListener)
        {
            onClickOnlyThisPersonListener = (OnClickOnlyThisPersonListener) context;
        }
    }

    /**
     * Hook di creazione fragment
     */
    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // default
        super.onCreate(savedInstanceState);
        // This object is cast here to the stamps provider and cast again in the load task getters
        // to the multi and single employee factory interfaces, so whatever the factory returns
        // must implement all three or those paths throw ClassCastException.
        config = (IHRStampsConfigurationProvider) HRConfigurationProvider.factory("AP401");

        // Saved state takes precedence over arguments, so a mode or person chosen after creation
        // survives recreation of the fragment.
        if(savedInstanceState != null)
        {
            // viewStampsMode
            viewStampsMode = savedInstanceState.getInt(VIEW_STAMPS_MODE_TAG);
            latestStampReviewPersonInfoMode = savedInstanceState.getBoolean(LATEST_STAMP_REVIEW_PERSON_INFO_MODE_TAG);
            // currentPersonInfo
            currentPersonInfo = savedInstanceState.getParcelable(CURRENT_EMPLOYEE_TAG);
            // The restored person is written back to the shared holder because onResume reads the
            // person from there in this setting; without this, the resume would replace the
            // restored person with whatever the holder contains.
            if(latestStampReviewPersonInfoMode) {
                MultiUserStampsTemporaryInfo.get().setLatestStampReviewPersonInfo(currentPersonInfo);
            }
        } else {
            // A fresh fragment starts without a person; in the shared setting onResume then takes
            // one from the holder.
            currentPersonInfo = null;

            if(getArguments() != null)
            {
                // viewStampsMode
                viewStampsMode = getArguments().getInt(VIEW_STAMPS_MODE_TAG, getDefaultViewStampsModes());
                latestStampReviewPersonInfoMode = getArguments().getBoolean(LATEST_STAMP_REVIEW_PERSON_INFO_MODE_TAG);
            } else {
                viewStampsMode = getDefaultViewStampsModes();
                // With no arguments at all, the shared setting is on. Arguments that lack the flag
                // key give false instead, because getBoolean defaults to false.
                latestStampReviewPersonInfoMode = true;
            }
        }
    }

    /**
     * interfaccia callback interna dei click sul soggetto
     */
    private OnClickOnlyThisPersonListener onClickOnlyThisPersonListener;

    /**
     * interfaccia callback pubblica dei click sul soggetto
     */
    public interface OnClickOnlyThisPersonListener {
        /**
         * Receives the current person, which is null when no person is set.
         */
        void onClickOnlyThisPerson(IHRPersonInfo currentPersonInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout comes from the base class and must contain every view looked up below; the
        // lookups are not checked, and the update methods dereference all of them.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        searchSubjectInfoHeader = rootView.findViewById(R.id.search_subject_info_header);
        searchSubjectInputLayout = rootView.findViewById(R.id.search_subject_info_layout);
        searchSubjectInputText = rootView.findViewById(R.id.search_subject_info_text);
        searchSubjectExtraInfoTextView = rootView.findViewById(R.id.search_subject_extra_info);

        onlyThisSubjectInfoHeader = rootView.findViewById(R.id.only_this_subject_info_header);
        onlyThisSubjectExtraInfo = rootView.findViewById(R.id.only_this_subject_extra_info);
        onlyThisSubjectSpacer = rootView.findViewById(R.id.only_this_subject_spacer);

        // Both header texts forward to the same raise method, so the fixed header and its extra
        // line act as one click target.
        onlyThisSubjectInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                raiseOnClickOnlyThisPerson();
            }
        });

        onlyThisSubjectExtraInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                raiseOnClickOnlyThisPerson();
            }
        });

        // Draws the headers for the restored flag and person as soon as the view exists, before
        // any person change calls switchAdapter.
        updateUI();

        return rootView;
    }

    /**
     * Passes the current person, possibly null, to the host listener; with no listener attached
     * the click is ignored.
     */
    protected void raiseOnClickOnlyThisPerson() {
        if(onClickOnlyThisPersonListener != null) {
            onClickOnlyThisPersonListener.onClickOnlyThisPerson(currentPersonInfo);
        }
    }

    @Override
    public void onResume()
    {
        // In the shared setting the person is reread from the holder on each resume, so a person
        // picked on another screen shows here on return. This runs before the base resume
        // handling, which therefore already sees the new person and mode; the same instance causes
        // no change.
        if(latestStampReviewPersonInfoMode) {
            setCurrentPerson(MultiUserStampsTemporaryInfo.get().getLatestStampReviewPersonInfo());
        }
        super.onResume();
    }

    /**
     * Salvataggio stato
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Base state is saved first; the keys below match the ones read back in onCreate.
        super.onSaveInstanceState(outState);
        // viewStampsMode
        outState.putInt(VIEW_STAMPS_MODE_TAG, viewStampsMode);
        // latestStampReviewPersonInfoMode
        outState.putBoolean(LATEST_STAMP_REVIEW_PERSON_INFO_MODE_TAG, latestStampReviewPersonInfoMode);
        // currentPersonInfo
        outState.putParcelable(CURRENT_EMPLOYEE_TAG, currentPersonInfo);
    }

    @Override
    protected void configStampReviewAdapter()
    {
        // default
        super.configStampReviewAdapter();

        // in modalità diretta mostro i dati del soggetto di ogni timbratura
        if(viewStampsMode == STRAIGHT_VIEW_STAMPS_MODE)
        {
            // Only in straight mode does each row show its person and report taps on it to
            // onPersonInfoSelected, which narrows the list to that person by switching to
            // synthetic mode.
            stampsReviewListAdapter.setShowPersonInfo(true);
            stampsReviewListAdapter.setOnPersonInfoListener(this);
            stampsReviewListAdapter.setOnStampListener(onStampListener);
        }
    }

    @Override
    public void onPersonInfoListLoadTaskResponse(@Nullable List<? extends IHRPersonInfo> response, errorInfo err)
    {
        // An error shows an alert but does not stop processing, so a list that arrives together
        // with an error still opens the dialog; err itself must not be null here.
        if (!err.isAllOk()) {

            // loading disallowed or error?
            // show alert error
            showAlert(
                    getResources().getString(R.string.error),
                    err.getFirstErrorItem().getNativeErrorMessage()
            );
        }

        // set response data and show UI if needed
        if (response == null) {
            // A null response leaves the cache empty, so the next tap on the search icon starts a
            // new load.
            personInfoList = null;
        } else {
            // The response list is sorted in place and kept as the cache for this tab. Later taps
            // reuse it until onTabChanged clears it.
            personInfoList = response;
            // riordino
            Collections.sort(personInfoList,new HRPersonInfoComparatorMulti(1));
            // apertura finestra
            openPersonInfoSearchDialog();
        }
    }

    private void openPersonInfoSearchDialog() {
        // The dialog offers an extra all-subjects entry that clears the person; outside the shared
        // setting, this returns the list to straight mode.
        FilterableItemSearchDialogFragment filterableItemDialog = FilterableItemSearchDialogFragment.newInstance(getContext().getString(R.string.filter_select_subject));
        filterableItemDialog.setAllowNoSelection(true, getContext().getString(R.string.filter_select_subject_all), new FilterableItemSearchDialogFragment.OnNoSelectionItemListener() {
            @Override
            public void onNoSelection() {
                setCurrentPerson(null);
            }
        });
        filterableItemDialog.setFilterableItems(personInfoList);
        filterableItemDialog.setItemSelectedListener(new FilterableItemSearchDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem item) {
                // Items are cast to HRPersonInfo, so the loaded list must hold that concrete class
                // or the selection throws ClassCastException.
                HRPersonInfo selItem = (HRPersonInfo) item;
                setCurrentPerson(selItem);
            }

            @Override
            public void onDialogDismissed() {
            }
        });
        // mostro finestra
        filterableItemDialog.show(getChildFragmentManager(),FILTER_STATUS_DIALOG_TAG_SERVICE);
    }

    @Override
    protected void switchAdapter() {
        // The base switch is followed by updateUI, so the headers always match the person and mode
        // just set by setCurrentPerson.
        super.switchAdapter();
        updateUI();
    }

    @Override
    public void refreshValues()
    {
        // refresh
        super.refreshValues();
        updateUI();
    }

    private void updateUI()
    {
        // aggiornamento dati UI
        updateUIFilterSbjEmpButton();
        // Runs after the button update because it may turn the only-this extra line back on after
        // the button update has hidden it.
        updateUISubjectInfo();
    }

    private void updateUIFilterSbjEmpButton()
    {
        // Outside the shared setting only the search field is shown, and its end icon depends on
        // whether a person is set. In the shared setting only the fixed header and spacer are
        // shown.
        if(!latestStampReviewPersonInfoMode)
        {
            searchSubjectInfoHeader.setVisibility(View.VISIBLE);
            onlyThisSubjectInfoHeader.setVisibility(View.GONE);
            onlyThisSubjectSpacer.setVisibility(View.GONE);
            onlyThisSubjectExtraInfo.setVisibility(View.GONE);

            // enabled / disabled
            searchSubjectInputLayout.setEnabled(true);

            // manca selezione della matricola?
            if (currentPersonInfo == null)
            {
                // mostra modifica selezione matricola
                searchSubjectInputLayout.setEndIconVisible(true);
                // The end icon listener is replaced on every update, so only the action matching
                // the current state stays attached.
                searchSubjectInputLayout.setEndIconDrawable(R.drawable.icon_search);
                searchSubjectInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The person list is loaded lazily, once per tab, over the base class
                        // start and end dates and for the stamp type of the open tab; a tab that
                        // is neither production nor attendance passes a null type.
                        if(personInfoList == null) {
                            IHRDateRange dateRange =  new HRDateRange().setStartDate(startDate).setEndDate(endDate);

                            GTL_PersonInfoListMultiLoadTask personInfoListMultiLoadTask;
                            if(isInProductionTab()) {
                                personInfoListMultiLoadTask = GTL_PersonInfoListMultiLoadTask.newInstanceWithParams(HRAppBasket.get().getLoggedUser(), dateRange, IHRStamp.StampType.Production);
                            } else
                            if(isInAttendanceTab()) {
                                personInfoListMultiLoadTask = GTL_PersonInfoListMultiLoadTask.newInstanceWithParams(HRAppBasket.get().getLoggedUser(), dateRange, IHRStamp.StampType.Attendance);
                            } else {
                                personInfoListMultiLoadTask = GTL_PersonInfoListMultiLoadTask.newInstanceWithParams(HRAppBasket.get().getLoggedUser(), dateRange, null);
                            }
                            // The task is registered with the base class before it runs. Its
                            // result arrives in onPersonInfoListLoadTaskResponse, which sorts the
                            // list and opens the dialog.
                            registerAsyncTask(personInfoListMultiLoadTask);
                            personInfoListMultiLoadTask.setShowWait(getContext(), R.string.loading_employees_list);
                            personInfoListMultiLoadTask.setOnLoadListener(HRStampsReviewMultiEmpListFragment.this);
                            personInfoListMultiLoadTask.execute();

                        } else {
                            // With a cached list the dialog opens at once without a new load.
                            openPersonInfoSearchDialog();
                        }
                    }
                });
            } else {
                // mostra cancella selezione matricola
                searchSubjectInputLayout.setEndIconVisible(true);
                // With a person set, the same icon clears it; because the shared setting is off on
                // this branch, clearing returns the list to straight mode.
                searchSubjectInputLayout.setEndIconDrawable(R.drawable.icon_close);
                searchSubjectInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // azzero il soggetto
                        setCurrentPerson(null);
                    }
                });
            }
        } else {
            searchSubjectInfoHeader.setVisibility(View.GONE);
            onlyThisSubjectInfoHeader.setVisibility(View.VISIBLE);
            onlyThisSubjectSpacer.setVisibility(View.VISIBLE);
            onlyThisSubjectExtraInfo.setVisibility(View.GONE);

        }
    }

    private void updateUISubjectInfo()
    {
        // matricola impostata?
        if (HRPersonInfo.isSbjEmpAllOk(currentPersonInfo))
        {
            // A valid person hides the hint and fills the field with the employee label and the
            // line under it with the company label.
            searchSubjectInputLayout.setHintEnabled(false);

            // mostro esercizio e matricola
            String empLabel = currentPersonInfo.getFormattedEmployee(getContext(), false);
            // mostro azienda
            String companyLabel = currentPersonInfo.getFormattedCompany(getContext(), true);

            // ok
            searchSubjectInputText.setText(empLabel);
            searchSubjectExtraInfoTextView.setText(companyLabel);
            // Each extra line shows only in its own setting and only when the company label is not
            // empty. For example, with the shared setting on and a company label present, the
            // only-this line shows and the search line stays hidden.
            searchSubjectExtraInfoTextView.setVisibility((latestStampReviewPersonInfoMode || StringUtilities.isEmpty(companyLabel))?View.GONE:View.VISIBLE);

            onlyThisSubjectInfoHeader.setText(empLabel);
            onlyThisSubjectExtraInfo.setText(companyLabel);
            onlyThisSubjectExtraInfo.setVisibility((latestStampReviewPersonInfoMode && !StringUtilities.isEmpty(companyLabel))?View.VISIBLE:View.GONE);
        } else {
            // Without a valid person, the hint is a search prompt when searching is possible. In
            // the shared setting it is a not-found notice, since a null or invalid person from the
            // holder means no subject.
            if (!latestStampReviewPersonInfoMode) {
                searchSubjectInputLayout.setHintEnabled(true);
                searchSubjectInputLayout.setHint(getResources().getString(R.string.stamps__multi__search_person_title));
                onlyThisSubjectInfoHeader.setText(getResources().getString(R.string.stamps__multi__search_person_title));

            } else {
                // notifica in caso di soggetto / matricola non trovata
                searchSubjectInputLayout.setHintEnabled(true);
                searchSubjectInputLayout.setHint(getResources().getString(R.string.subject_not_found));
                onlyThisSubjectInfoHeader.setText(getResources().getString(R.string.subject_not_found));
            }

            // The field and both extra lines are cleared so no label of an earlier person stays on
            // screen.
            searchSubjectInputText.setText("");
            searchSubjectExtraInfoTextView.setVisibility(View.GONE);
            onlyThisSubjectExtraInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPersonInfoSelected(IHRPersonInfo personInfo) {
        // Called by the adapter when a row's person is tapped in straight mode.
        setCurrentPerson(personInfo);
    }

    private void setCurrentPerson(IHRPersonInfo personInfo) {
        // Compares references, so passing the same instance again skips the mode change and the
        // adapter switch, while an equal but distinct object still triggers them.
        if(personInfo != currentPersonInfo) {
            // A valid person, or the shared setting even without one, selects synthetic mode;
            // there, without a valid person, both load task getters return null. Only a missing or
            // invalid person outside the shared setting goes back to straight mode.
            if(HRPersonInfo.isSbjEmpAllOk(personInfo) || latestStampReviewPersonInfoMode) {
                // con person info mostro miei dati / ultimo soggetto cercato
                viewStampsMode =
                        SYNTHETIC_VIEW_STAMPS_MODE;
            } else {
                // senza person info mostro modulo di ricerca soggetti
                viewStampsMode = HRStampsReviewMultiEmpListFragment.STRAIGHT_VIEW_STAMPS_MODE;
            }
            currentPersonInfo = personInfo;
            // Person and mode are assigned before switchAdapter so the base switch, and any load
            // task getter it reaches, uses the new values.
            switchAdapter();
        }
    }

    @Override
    protected void onTabChanged() {
        super.onTabChanged();

        // no più soggetti
        personInfoList = null;
    }

    @Override
    protected HR_StampsLoadTask_SE getGTLStampingLoadTask(@NonNull IHRStamp.StampType stampType)
    {
        // Straight mode loads everyone visible to the logged user by user id; synthetic mode loads
        // only the current person by employee identifier.
        switch (viewStampsMode)
        {
            case STRAIGHT_VIEW_STAMPS_MODE:
                // The config object must implement the multi factory here; stamp types other than
                // attendance and production get no task.
                IHRStampsMultiLoadTaskFactory stampsMultiLoadTaskFactory = (IHRStampsMultiLoadTaskFactory) config;

                switch (stampType) {
                    case Attendance:
                        return stampsMultiLoadTaskFactory.getAttendanceStampsMultiLoadTask(HRAppBasket.get().getLoggedUser().getUserId(), getDateRange());
                    case Production:
                        return stampsMultiLoadTaskFactory.getProductionStampsMultiLoadTask(HRAppBasket.get().getLoggedUser().getUserId(), getDateRange());
                    default:
                        return null;
                }

            case SYNTHETIC_VIEW_STAMPS_MODE:
                IHRStampsSingleEmpLoadTaskFactory stampsSingleEmpLoadTaskFactory = (IHRStampsSingleEmpLoadTaskFactory) config;

                // If the person is not valid, or the type matches neither case, control falls
                // through into the default branch and null is returned.
                if(HRPersonInfo.isSbjEmpAllOk(currentPersonInfo)) {
                    var empId = currentPersonInfo.getEmpInfo().getEmpIdent();
                    switch (stampType) {
                        case Attendance:
                            return stampsSingleEmpLoadTaskFactory.getAttendanceStampsSingleEmpLoadTask(empId, getDateRange());
                        case Production:
                            return stampsSingleEmpLoadTaskFactory.getProductionStampsSingleEmpLoadTask(empId, getDateRange());
                    }
                }
            default:
                return null;
        }
    }

    @Override
    protected HR_StampsLoadTask_SE getERMStampingLoadTask()
    {
        switch (viewStampsMode) {
            case STRAIGHT_VIEW_STAMPS_MODE:

                // Both ERM tasks sort with the same comparator settings, so rows keep the same
                // order rule in straight and synthetic mode.
                return new ERM_StampsMultiEmpLoadTask_SE(HRAppBasket.get().getLoggedUser().getUserId(), getDateRange())
                        .setSortComparator(new HRStampDaoComparatorMulti(-1,1,1));
            case SYNTHETIC_VIEW_STAMPS_MODE:
                // Same fall-through as the other getter: an invalid person reaches the default
                // branch and yields null.
                if(HRPersonInfo.isSbjEmpAllOk(currentPersonInfo)) {
                    var empId = currentPersonInfo.getEmpInfo().getEmpIdent();
                    return new ERM_StampsSingleEmpLoadTask_SE(empId, getDateRange())
                            .setSortComparator(new HRStampDaoComparatorMulti(-1,1,1));
                }
            default:
                return null;
        }
    }

    @Override
    public String getActivityTitleOverride(Context context) {
        // The title depends only on the shared setting flag, not on the view mode or the person.
        if(latestStampReviewPersonInfoMode) {
            return context.getString(R.string.last_emp_real_time_stampings_multi_title);
        } else {
            return context.getString(R.string.all_emp_real_time_stampings_multi_title);
        }
    }
}
