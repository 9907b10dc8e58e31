/*
 * Offers a single spinner of the year-months allowed for a new expense report and exposes the
 * chosen one through getCurrentlySelected. onCreate fetches the EXPENSE module configuration, and
 * onCreateView binds the spinner to a listener that maps each picked identity back to its
 * IHRYearMonth. Each onStart reloads the allowed months in the background, rebuilds the adapter
 * and resets the selection to the configured default month. validate marks the spinner with a
 * mandatory-field error when nothing is selected, so callers should check it before using
 * getCurrentlySelected.
 */
package com.renvalor.hruilib.HTR.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.adapers.IdentityItemsSelectableListUtils;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zcontrolslib.adapters.IdentityArrayAdapter;
import com.renvalor.zcontrolslib.material.widgets.MaterialSpinner;

import java.util.List;

public class NewReportFragment extends HRFragment {

    private HRModuleConfigHTRExpense config;
    private IHRYearMonth currentlySelected;
    private MaterialSpinner yearMonthSpinner;
    private IdentityArrayAdapter yearMonthAdapter;
    /**
     * Maps between the IHRYearMonth values and the identity items the spinner shows; it stays null
     * until the first load completes.
     */
    private IdentityItemsSelectableListUtils<IHRYearMonth> yearMonths;

    public IHRYearMonth getCurrentlySelected() {
        return currentlySelected;
    }

    public static NewReportFragment newInstance(){
        Bundle args = new Bundle();
        NewReportFragment fragment = new NewReportFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the EXPENSE module's configuration is an HRModuleConfigHTRExpense; any
        // other type throws ClassCastException here.
        this.config = (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.htr_fragment_new_report, container, false);

        this.yearMonthSpinner = view.findViewById(R.id.year_month_spinner);

        this.yearMonthSpinner.setOnIdentityItemSelectedListener(new MaterialSpinner.OnIdentityItemSelectedListener() {
            @Override
            public void onIdentityItemSelected(View selectedItem, IIdentityItem item) {
                // Translates the spinner's identity back into the year-month it was created from,
                // using the mapping built in loadData.
                NewReportFragment.this.currentlySelected = NewReportFragment.this.yearMonths.getItemFromIdentity(item);
            }

        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Because the load runs on every start, coming back to this fragment replaces the user's
        // pick with the configured default again.
        loadData();
    }

    public boolean validate(){

        if(getCurrentlySelected() == null){
            // Flags the spinner view itself, so the error shows on screen instead of being
            // returned as text.
            setErrorConditionOnView(this.yearMonthSpinner, R.string.mandatory_field);

            // Returns false whenever nothing has been selected, including before the asynchronous
            // load has finished.
            return false;
        }

        return true;
    }

    private void loadData(){
        errorInfo errinfo;

        errinfo = new errorInfo();

        createAsyncJobManager(new SimpleAsyncJob<List<IHRYearMonth>>() {
            @Override
            public List<IHRYearMonth> onExecuteInBackground(Bundle bundle, errorInfo errorInfo) {
                List<IHRYearMonth> yearMonths = NewReportFragment.this.config.doListAllowedNewReportMonths(errorInfo);

                return yearMonths;
            }

            @Override
            public void onJobExecuted(List<IHRYearMonth> yearMonths) {

                // Wraps the loaded list so that the spinner's identities and the year-month
                // objects can be converted in both directions.
                NewReportFragment.this.yearMonths = new IdentityItemsSelectableListUtils<IHRYearMonth>(yearMonths);

                NewReportFragment.this.yearMonthAdapter = new IdentityArrayAdapter(getContext(), NewReportFragment.this.yearMonths.createIdentityList(getContext()));
                NewReportFragment.this.yearMonthSpinner.setArrayAdapter(NewReportFragment.this.yearMonthAdapter);

                // When the default month from the configuration is not among the allowed months,
                // this identity is null.
                IIdentityItem defNewReportMonthIdentity = NewReportFragment.this.yearMonths.getIdentityFromItem(NewReportFragment.this.config.defaultNewReportMonth());

                //Set the currently selected to the identity corresponding to the default new report month defined in config
                NewReportFragment.this.currentlySelected = NewReportFragment.this.yearMonths.getItemFromIdentity(defNewReportMonthIdentity);

                // With a null identity, the spinner's selection is left as it is, while
                // currentlySelected has already been set from that null identity.
                if(defNewReportMonthIdentity != null){
                    NewReportFragment.this.yearMonthSpinner.setSelectedItem(defNewReportMonthIdentity);
                }
            }
        }, errinfo).execute();

    }
}
