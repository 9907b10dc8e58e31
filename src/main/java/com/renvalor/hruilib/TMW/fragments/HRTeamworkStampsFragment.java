/*
 * Shows the stamps of a TMW diary request in a grid and adds a second grid below it with per-date
 * hour totals for the current employee. When viewType is 0 it also shows an employee selector. The
 * dataset, request and viewType come from the parent class. updateViewFromDatasets only calls
 * refresh, which creates both adapters the first time, feeds them stampsDataSet and
 * getCurrentDataset, and attaches them to the grids. The previous and next arrows move the current
 * employee in the dataset and fire triggerSelectionChanged. empIdent is carried across saved state
 * under EMP_IDENT_TAG.
 */
package com.renvalor.hruilib.TMW.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Diary;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.GTL.HRCompanyConfigTMW;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TMW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.TMW.adapters.TeamworkDiaryTotalByDateDataGridAdapter;
import com.renvalor.hruilib.TMW.adapters.TeamworkStampsAdapter;
import com.renvalor.hruilib.TMW.views.TMWStampsGridView;
import com.renvalor.zcontrolslib.datagrid.DataGridDecorator;
import com.renvalor.zcontrolslib.datagrid.DataGridView;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

public class HRTeamworkStampsFragment extends HRTeamworkDiaryDetailFragment
{
    public static HRTeamworkStampsFragment newInstance(IHRRequestTMW_Diary request, int viewType) {
        HRTeamworkStampsFragment teamworkDiaryFragment = new HRTeamworkStampsFragment();
        Bundle args = new Bundle();
        args.putParcelable("request", request);
        args.putInt("viewType", viewType);
        teamworkDiaryFragment.setArguments(args);
        return teamworkDiaryFragment;
    }

    private final static String EMP_IDENT_TAG = "empIdent";

    private TMWStampsGridView stampsGridView;
    private View empSelector;
    private View employeeLabel;
    private TextView employeeSelector;
    private TeamworkStampsAdapter adapter;
    private TeamworkDiaryTotalByDateDataGridAdapter totalsAdapter;
    private DataGridView totalsGridView;
    /**
     * This is restored in onCreate and written in onSaveInstanceState, and it stays null on a
     * first creation.
     */
    private IHREmpIdent empIdent;

    public HRTeamworkStampsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            empIdent = (IHREmpIdent) savedInstanceState.getParcelable(EMP_IDENT_TAG);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EMP_IDENT_TAG, empIdent);
    }

    @Override
    public void updateViewFromDatasets() {
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_teamwork_stamps, container, false);

        employeeLabel = view.findViewById(R.id.employee_selector_label);
        empSelector = view.findViewById(R.id.employee_selector);

        employeeSelector = empSelector.findViewById(R.id.object_selector);

        View nextEmp = empSelector.findViewById(R.id.selector_next);
        nextEmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection change fires only when the dataset reports that it moved.
                // isDataReloadingRequested is true only during triggerSelectionChanged and is
                // reset right after.
                if (getCurrentDataset().moveToNextEmployee()) {
                    isDataReloadingRequested = true;
                    triggerSelectionChanged();
                    isDataReloadingRequested = false;
                }
            }
        });

        View prevEmp = empSelector.findViewById(R.id.selector_previous);
        prevEmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getCurrentDataset().moveToPreviousEmployee()) {
                    isDataReloadingRequested = true;
                    triggerSelectionChanged();
                    isDataReloadingRequested = false;
                }
            }
        });

        // One decorator is shared by both grids: transparent cells, a border width from a
        // dimension resource and a border colour from the theme's component stroke attribute.
        DataGridDecorator decorator = new DataGridDecorator();
        decorator.setBackgroundColor(Color.TRANSPARENT);
        decorator.setBorderWidth(getContext().getResources().getDimension(R.dimen.sheet_cell_border_width));
        decorator.setBorderColor(ThemeColorHelper.getThemeColor(getContext(), R.attr.colorComponentStroke));

        stampsGridView = view.findViewById(R.id.stamps_grid);
        stampsGridView.init(150, 150, decorator);
        stampsGridView.setDrawGridBehavior(DataGridView.DrawGridBehavior.FIT_CONTENT);

        // the day totals of the employee under the stamps: headers, then the hours of each date
        totalsGridView = new DataGridView(getContext(), null) {
            @Override
            protected String getCellText(int row, int column) {
                // Column 0 holds the row header text. Every other cell shows the totals adapter's
                // sum for that row and column, and a null sum leaves the cell without text.
                if (column == 0) return totalsAdapter.getHeaderDescriptionAt(row);
                IHRInterval sum = totalsAdapter.getSumOfHoursAt(row, column);
                return sum == null ? null : sum.toString();
            }
        };
        // This grid is sized and decorated like the stamps grid. It is then appended to the
        // inflated root, which must be a ViewGroup, after the layout's own children.
        totalsGridView.init(150, 150, decorator);
        totalsGridView.setDrawGridBehavior(DataGridView.DrawGridBehavior.FIT_CONTENT);
        ((ViewGroup) view).addView(totalsGridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // viewType 0 shows the selector and its label, and any other value removes both with GONE.
        // refresh applies the same rule again.
        empSelector.setVisibility(viewType == 0 ? View.VISIBLE : View.GONE);
        employeeLabel.setVisibility(viewType == 0 ? View.VISIBLE : View.GONE);
    }

    private void refresh()
    {
        // The adapter is sized again on every refresh, for the current employee's data. If the
        // request's company has no TMW config it stays null and the grid gets a null adapter.
        HRModuleConfigGTL_TMW startModuleConfig = (HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig();
        // The company is looked up by the request's company id.
        HRCompanyConfigTMW companyConfig = startModuleConfig.getCompanyConfigTMW(request.getCompanyId());
        if (companyConfig != null)
        {
            // The adapters are created once and then reused. The totals adapter gets its company
            // config only here, so a later refresh updates its data but not its config.
            if (adapter == null)
            {
                adapter = new TeamworkStampsAdapter(getContext());
                totalsAdapter = new TeamworkDiaryTotalByDateDataGridAdapter(getContext());
                totalsAdapter.setCompanyConfig(companyConfig);
            }
            adapter.setDataSet(companyConfig, stampsDataSet);
            totalsAdapter.setDataSet(getCurrentDataset());
        }

        // Views are touched only while the fragment is added. Otherwise the adapters still receive
        // the new data but the grids are left until the next refresh.
        if (isAdded())
        {
            empSelector.setVisibility(viewType == 0 ? View.VISIBLE : View.GONE);
            employeeLabel.setVisibility(viewType == 0 ? View.VISIBLE : View.GONE);

            // Update the employee selector texts
            if (getCurrentDataset().hasCurrentEmployee())
            {
                // If the dataset has no current employee, the selector keeps its previous text.
                employeeSelector.setText(getCurrentDataset().getCurrentEmployee().getSbjInfo().getFriendlyFullName(getContext()));
            }

            stampsGridView.setAdapter(adapter);
            // The stamps grid keeps its first row and column fixed. The totals grid fixes only
            // column 0, the header column filled by getCellText.
            stampsGridView.setFixedRow(1);
            stampsGridView.setFixedCol(1);
            stampsGridView.invalidateRowsColumns();
            stampsGridView.invalidate();
            totalsGridView.setAdapter(totalsAdapter);
            totalsGridView.setFixedCol(1);
            totalsGridView.invalidateRowsColumns();
        }
    }
}
