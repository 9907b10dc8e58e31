package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_GTL;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.HRStampDaoComparatorMulti;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.IHRStampsMultiLoadTaskFactory;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsLoadTask_SE;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsMultiLoadTask_SE;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.DashboardStampsAdapter;
import com.renvalor.hruilib.hrbase.fragments.DashboardListsFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.List;

/**
 * Fragment che gestisce il contenuto relativo alla
 * lista dei marcaggi della giornata.
 * <p>
 * Questo fragment deve essere
 * istanziato tramite
 * il factory method {@link ClockinDashboardListsFragment#newInstance()}.
 * Le azioni dell'utente vengono propagate tramite
 * l'interfaccia {@link OnDashboardItemActionListener}.
 *
 * @see OnDashboardItemActionListener
 */
public class ClockinDashboardListsFragment extends DashboardListsFragment {

    private Button allStampsButton;

    //Views
    private TextView stampsDescription;
    private HRSupportedEmptyRecyclerView stampsListView;
    private View stampsIcon;

    //Adapters
    private DashboardStampsAdapter stampsAdapter;

    //Handler per l'intercettazione delle azioni dell'utente
    private OnDashboardItemActionListener onDashboardItemActionListener;

    //Servizi
    private IModule moduleUser;
    protected IHRStampsMultiLoadTaskFactory stampsMultiLoadTaskFactory;

    //Configurazione
    protected IHRStampsConfigurationProvider config;

    /**
     * Factory method per l'istanziazione del fragment
     *
     * @return {@link ClockinDashboardListsFragment}
     */
    public static ClockinDashboardListsFragment newInstance() {
        Bundle bundle = new Bundle();
        ClockinDashboardListsFragment fragment = new ClockinDashboardListsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Si aggancia all'interfaccia {@link OnDashboardItemActionListener}
     * se implementata dall'activity, per intercettare le scelte
     * dell'utente e propagarle quindi verso la Dashboard.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context context) {
        // If the activity does not implement the interface, the listener stays null and every
        // click below is ignored.
        super.onAttach(context);

        //Tentativo di aggancio all'interfaccia del Activity
        if (context instanceof OnDashboardItemActionListener)
            onDashboardItemActionListener = (OnDashboardItemActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Servizi
        moduleUser = AppConfiguration.getModel().getModule("AP401");

        //Se il modulo è abilitato e la revisione dei marcaggi non è nascosta,
        //prepara il caricamento dei marcaggi
        if (moduleUser.isEnabled()) {
            // The load factory is set only when the module is enabled, the review is not hidden
            // and the config implements the factory interface. In every other case it stays null
            // and refreshData does nothing.
            config = (IHRStampsConfigurationProvider) HRConfigurationProvider.factory("AP401");
            if (!config.hasHideStampsReview()) {
                if (config instanceof IHRStampsMultiLoadTaskFactory)
                    stampsMultiLoadTaskFactory = (IHRStampsMultiLoadTaskFactory) config;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.apps_fragment_clockin_dashboard, container, false);

        //Views
        stampsIcon = rootView.findViewById(R.id.today_stamps_icons);
        stampsDescription = (TextView) rootView.findViewById(R.id.today_stamps_title_label);
        stampsListView = (HRSupportedEmptyRecyclerView) rootView.findViewById(R.id.stamps_recycler_view);
        allStampsButton = (Button) rootView.findViewById(R.id.all_stamps_button);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //La sezione dei marcaggi è visibile se il modulo è abilitato
        //e gestisce almeno una modalità multi-marcaggio
        boolean visible = false;
        // The module config is cast before the enabled check, so the cast runs even when the
        // module is off.
        HRModuleConfigGTL_GTL moduleConfig = (HRModuleConfigGTL_GTL) moduleUser.getModuleConfig();
        // The section is shown only when the module is enabled, multi-stamp management is on, and
        // at least one of the classic or quick modes is enabled.
        if (moduleUser.isEnabled() && moduleConfig.isMultiStampManager() &&
                (moduleConfig.getCompanyConfigGTL().getMultiClassicEnabled() ||
                        moduleConfig.getCompanyConfigGTL().getMultiQuickEnabled())) {
            visible = true;
        }

        //Imposta la visibilità della sezione relativa ai marcaggi
        stampsIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        stampsDescription.setVisibility(visible ? View.VISIBLE : View.GONE);
        stampsListView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Because && short-circuits, config is read only when the section is visible. That in turn
        // implies the module was enabled in onCreate, where config was assigned.
        allStampsButton.setVisibility(visible && !config.hasHideStampsReview() ? View.VISIBLE : View.GONE);

        //Imposta il handler per l'intercettazione della pressione del pulsante "TUTTE"
        allStampsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDashboardItemActionListener != null)
                    onDashboardItemActionListener.onAllStampsRequested();
            }
        });

        //Stampings
        stampsListView.setForceEmptyViewVisibilityGone(!visible);
        // The day's stamps scroll horizontally in a single row.
        stampsListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        stampsListView.addItemDecoration(getDefaultItemDecoration());
        stampsAdapter = new DashboardStampsAdapter();
        stampsAdapter.setOnStampItemActionListener(new DashboardStampsAdapter.OnStampItemActionListener() {
            @Override
            public void onStampClicked(IHRStamp stampDao) {
                if (onDashboardItemActionListener != null)
                    onDashboardItemActionListener.onStampClicked(stampDao);
            }

            @Override
            public void onNewStampRequested() {
                if (onDashboardItemActionListener != null)
                    onDashboardItemActionListener.onNewStampRequested();
            }
        });
        stampsListView.setAdapter(stampsAdapter);
    }

    @Override
    public void refreshData() {
        // A null factory means loading was not prepared in onCreate, so this refresh is a no-op.
        if (stampsMultiLoadTaskFactory != null) {
            //Triggers caricamento dei marcaggi della giornata
            HRDateRange range = new HRDateRange(HRDate.today(), HRDate.today());
            HR_StampsMultiLoadTask_SE stampsLoadingTask = stampsMultiLoadTaskFactory.getMixedStampsMultiLoadTask(stampsMultiLoadTaskFactory.getLoggedUserId(), range);
            stampsLoadingTask.setSortComparator(new HRStampDaoComparatorMulti(-1, -1, 1))
                    .setOnStampsLoadListener(new HR_StampsLoadTask_SE.OnStampsLoadListener() {
                        @Override
                        public void onStampsLoaded(List<IHRStamp> stampDaos, errorInfo error) {
                            // The error argument is not checked here, and whatever list arrives is
                            // handed to the adapter as is.
                            stampsAdapter.setStampsItems(stampDaos);
                        }
                    });
            stampsLoadingTask.execute();
        }
    }

    /**
     * Interfaccia che deve essere
     * implementata per intercettare
     * le scelte "Nuovo marcaggio", "all marcaggi" e "all dettaglio marcaggio".
     * Si consiglia di farla implementare
     * all'Activity che ospiterà il Fragment.
     */
    public interface OnDashboardItemActionListener {
        void onAllStampsRequested();

        void onNewStampRequested();

        void onStampClicked(IHRStamp stampDao);
    }
}
