/*
 * Shows the day's activity summaries for entity employees in a vertical list. Once the view
 * exists, onViewCreated looks up the "AP401" module configuration and then calls fetchStampings.
 * That method runs a SimpleAsyncJob whose background step asks the configuration for today's
 * one-day range. Its completion step stores the result, builds a new adapter and attaches it to
 * the RecyclerView. The loaded list is also written to and read back from the memory bundle under
 * a fixed key.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.hrinterfaces.GTL.IHRStampsEntityEmployee;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_GTL;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.HRStampsEntityEmployeeAdapter;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment che gestisce il contenuto relativo alla
 * lista delle attività del giorno puntuale.
 */
public class HRStampsEntityEmployeeListFragment extends HRFragment {

    //Services
    protected IModule module;
    /**
     * Stays null when the module lookup returns null, so the background job then skips the query
     * and yields an empty list.
     */
    protected HRModuleConfigGTL_GTL config;

    //Views
    private RecyclerView recyclerView;

    private HRStampsEntityEmployeeAdapter entitiesEmployeesRecyclerAdapter;
    /**
     * Holds the most recent job result, replaced on every completion and carried through
     * onSaveMemoryData and onRestoreMemoryData.
     */
    private List<IHRStampsEntityEmployee> entityEmployeeDaos;

    private final String ENTITIES_EMPLOYEES_TAG = "entitiesEmployees";

    /**
     * Per istanziare il fragment utilizzare
     * il factory method
     * {@link HRStampsEntityEmployeeListFragment#newInstance()}
     */
    public HRStampsEntityEmployeeListFragment() {
    }

    /**
     * Factory method per l'istanziazione del fragment
     *
     * @return Lista delle attività per la giornata
     */
    public static HRStampsEntityEmployeeListFragment newInstance() {
        // No arguments bundle is attached, because everything the fragment shows comes from the
        // app configuration at view creation.
        return new HRStampsEntityEmployeeListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        //Inizio inflate del layout
        View rootView = inflater.inflate(R.layout.fragment_hr_entities_employees_stampings, container, false);

        // Get a reference to the RecyclerView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Carica la lista degli enti dipendenti
        module = AppConfiguration.get().getAppModel().getModule("AP401");
        // Guards against a missing module so config is left null instead of failing on
        // getModuleConfig.
        if (module != null)
            config = (HRModuleConfigGTL_GTL) module.getModuleConfig();

        // Must follow the config lookup, since the background job reads config; the load runs
        // every time the view is created.
        fetchStampings();
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle outState) {
        super.onSaveMemoryData(outState);
        outState.put(ENTITIES_EMPLOYEES_TAG, entityEmployeeDaos);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle outState) {
        super.onRestoreMemoryData(outState);
        // Unchecked cast of whatever was saved; this can be null if the state was saved before any
        // load finished.
        entityEmployeeDaos = (List<IHRStampsEntityEmployee>) outState.get(ENTITIES_EMPLOYEES_TAG);
    }

    private void fetchStampings() {
        final errorInfo objErr = new errorInfo();

        // Carica la lista degli enti dipendenti
        createAsyncJobManager(new SimpleAsyncJob<List<IHRStampsEntityEmployee>>() {
            @Override
            public List<IHRStampsEntityEmployee> onExecuteInBackground(Bundle savedInstanceState, errorInfo objError) {
                // Starting from a new empty list means the adapter receives an empty list, not
                // null, when config is missing.
                List<IHRStampsEntityEmployee> entitiesEmployeesDaos = new ArrayList<>();
                if (config != null)
                    entitiesEmployeesDaos.addAll(config.listActivitySummary(HRDate.today().toOneDayRange(), objError));
                return entitiesEmployeesDaos;
            }

            // Runs after the background step; each result gets a brand-new adapter that replaces
            // any earlier one on the RecyclerView.
            @Override
            public void onJobExecuted(List<IHRStampsEntityEmployee> entityEmployeeDaos) {
                //Salvataggio
                HRStampsEntityEmployeeListFragment.this.entityEmployeeDaos = entityEmployeeDaos;

                // Create an adapter to provide the data for the list.
                entitiesEmployeesRecyclerAdapter = new HRStampsEntityEmployeeAdapter(getActivity());

                // Pass the loaded list to the adapter.
                entitiesEmployeesRecyclerAdapter.setEntitiesEmployees(entityEmployeeDaos);

                // Connect the adapter to the RecyclerView.
                recyclerView.setAdapter(entitiesEmployeesRecyclerAdapter);
                entitiesEmployeesRecyclerAdapter.notifyDataSetChanged();
            }
        }, objErr).execute();
    }

    @Override
    public String getActivityTitleOverride(Context context) {
        // Supplies the activity title from a string resource when this fragment is shown.
        return context.getString(R.string.ent_emp_stampings_title);
    }
}
