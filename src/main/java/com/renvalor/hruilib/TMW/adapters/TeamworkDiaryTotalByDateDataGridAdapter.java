/*
 * Supplies a data grid with a leading header column plus one column per dataset date, and one row
 * per enabled kind of total. setCompanyConfig builds an ordered list that maps each row index to a
 * kind of total, starting with stamps. Header text and cell sums both read that list, so rows and
 * sums stay aligned. setDataSet must run before the grid asks for columns or sums, because those
 * read the dataset without a null check. Outside the employee display type, only the first row is
 * shown.
 */
package com.renvalor.hruilib.TMW.adapters;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IDataGridAdapter;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.hrobjects.GTL.HRCompanyConfigTMW;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.TMW.datasets.TeamworkInputItemsDataset;

import java.util.ArrayList;
import java.util.List;

public class TeamworkDiaryTotalByDateDataGridAdapter implements IDataGridAdapter
{
    // Constants
    // Public
    public static final int DISPLAY_TYPE_EMPLOYEE = 0;
    public static final int DISPLAY_TYPE_PROCESS = 1;
    public static final int DISPLAY_TYPE_QUANTITIES = 2;

    // Private
    private static final int TYPE_STAMPS = 0;
    /**
     * Row kinds held in positionsTypes; each one picks both the header string and the way its sum
     * is built.
     */
    private static final int TYPE_TOTAL = 1;
    private static final int TYPE_OTHER_PLACES = 2;
    private static final int TYPE_NOT_ASSIGNED = 3;
    private static final int TYPE_OTHER_ABSENCES = 4;


    // Variables
    private TeamworkInputItemsDataset dataset;
    private Context context;
    /**
     * Starts at 0, which is DISPLAY_TYPE_EMPLOYEE, until setDisplayType is called.
     */
    private int displayType;
    /**
     * Row index to TYPE_ constant, in display order.
     */
    private List<Integer> positionsTypes;

    public TeamworkDiaryTotalByDateDataGridAdapter(Context context)
    {
        this.context = context;
        this.positionsTypes = new ArrayList<Integer>();
    }

    public void setCompanyConfig(HRCompanyConfigTMW companyConfig)
    {
        // Each call appends to the row list rather than rebuilding it. Rows keep the order stamps,
        // other places, employee total, not assigned, other absences, and disabled kinds are
        // skipped. For example, with only employee totals enabled the list is [TYPE_STAMPS,
        // TYPE_TOTAL], which gives two rows.
        this.positionsTypes.add(TeamworkDiaryTotalByDateDataGridAdapter.TYPE_STAMPS);

        if (companyConfig.getShowOtherOffices()) this.positionsTypes.add(TeamworkDiaryTotalByDateDataGridAdapter.TYPE_OTHER_PLACES);
        if (companyConfig.getShowEmployeeTotals()) this.positionsTypes.add(TeamworkDiaryTotalByDateDataGridAdapter.TYPE_TOTAL);
        if (companyConfig.getShowNotAssignedTotals()) this.positionsTypes.add(TeamworkDiaryTotalByDateDataGridAdapter.TYPE_NOT_ASSIGNED);
        if (companyConfig.getShowOtherAbsences()) this.positionsTypes.add(TeamworkDiaryTotalByDateDataGridAdapter.TYPE_OTHER_ABSENCES);
    }

    public void setDisplayType(int displayType)
    {
        this.displayType = displayType;
    }

    public void setDataSet(TeamworkInputItemsDataset dataset)
    {
        this.dataset = dataset;
        // Totals are recomputed as soon as a dataset is attached, so the sums read later are
        // current.
        this.dataset.updateTotals();
    }

    @Override
    public void bufferFirstRows(int endRowToLoad)
    {

    }

    @Override
    public int getViewType(int colIndex, int rowIndex)
    {
        // The first row has its own view type, all the others share the same one
        return (rowIndex == 0 ? 0 : 1);
    }

    @Override
    public int getRowCount()
    {
        if (this.displayType == DISPLAY_TYPE_EMPLOYEE)
        {
            // One row per entry added by setCompanyConfig; none before it has run.
            return this.positionsTypes.size();
        }
        else
        {
            // Other display types keep a single row, which maps to the stamps entry.
            return 1;
        }
    }

    @Override
    public int getColumnCount()
    {
        // Adds one for the header column, so three dates give four columns; with no dates only the
        // header column remains.
        return (this.dataset.getDates() != null ? this.dataset.getDates().size() + 1 : 1);
    }


    @Override
    public ArrayList<Integer> getColumnsMaxWidth() {
        return null;
    }

    @Override
    public String getColumnMaxText(int colIndex)
    {
        // Date columns are sized by an empty interval's text, and the header column by the
        // longest header of its rows.
        if (colIndex > 0)
        {
            HRInterval interval = new HRInterval();
            return interval.toString();
        }
        else
        {
            String max = "";
            // Takes the longest header among the visible rows.
            for (int row = 0; row < getRowCount(); row++)
                if (getRowMaxText(row).length() > max.length()) max = getRowMaxText(row);
            return max;
        }
    }

    @Override
    public String getRowMaxText(int rowIndex)
    {
        String header = getHeaderDescriptionAt(rowIndex);
        // Falls back to a fixed placeholder width when a row has no header text.
        return (header == null ? "MMMMMMMM" : header);
    }

    @Override
    public String getElementString(int pos, int colIndex)
    {
        return null;
    }

    public String getHeaderDescriptionAt(int position)
    {
        String header = null;
        // Row 0 is tested directly against TYPE_STAMPS, which agrees with the list because
        // setCompanyConfig always adds stamps first.
        if (position == TeamworkDiaryTotalByDateDataGridAdapter.TYPE_STAMPS)
        {
            header = this.context.getString(R.string.teamwork_sheet_stamps_total);
        }
        else
        {
            // Later rows are looked up through the list, so with [STAMPS, TOTAL] row 1 shows the
            // employee total header.
            int pos = this.positionsTypes.get(position);

            switch (pos)
            {
                case TYPE_TOTAL:
                    header = this.context.getString(R.string.teamwork_sheet_employee_total);
                    break;
                case TYPE_OTHER_PLACES:
                    header = this.context.getString(R.string.teamwork_sheet_other_places_total);
                    break;
                case TYPE_NOT_ASSIGNED:
                    header = this.context.getString(R.string.teamwork_sheet_not_assigned_total);
                    break;
                case TYPE_OTHER_ABSENCES:
                    header = this.context.getString(R.string.teamwork_sheet_other_absences_total);
                    break;
            }
        }

        return header;

    }

    /**
     * The row is mapped through the row list, as the headers are. The result is null when the
     * column has no date, and for other absences.
     */
    public IHRInterval getSumOfHoursAt(int row, int column)
    {
        IHRInterval sum = null;

        IHRDate date = this.dataset.getDateByIndex(column);
        int position = this.positionsTypes.get(row);

        if (date != null)
        {
            if (position == TeamworkDiaryTotalByDateDataGridAdapter.TYPE_STAMPS)
            {
                sum = this.dataset.getDurationByDate(date);
            }
            else if (position == TeamworkDiaryTotalByDateDataGridAdapter.TYPE_OTHER_PLACES)
            {
                sum = this.dataset.getOtherFirstLevelEntities(date);
            }
            else if (position == TeamworkDiaryTotalByDateDataGridAdapter.TYPE_TOTAL)
            {
                // The employee total is stamps plus other places. A missing stamps duration counts
                // as an empty interval, so other-places time still shows, and missing other-places
                // time leaves the stamps value unchanged.
                sum = this.dataset.getDurationByDate(date);
                if (sum == null) sum = new HRInterval();
                IHRInterval otherPlaces = this.dataset.getOtherFirstLevelEntities(date);
                if (otherPlaces != null)
                {
                    sum = sum.addInterval(otherPlaces);
                }
            }
            else if (position == TeamworkDiaryTotalByDateDataGridAdapter.TYPE_NOT_ASSIGNED)
            {
                sum = this.dataset.getNotAssignedByDate(date);
            }
        }

        return sum;
    }

    public void updateTotals()
    {
        // Unlike setDataSet, this tolerates being called before any dataset is attached.
        if (this.dataset != null)
        {
            this.dataset.updateTotals();
        }
    }
}
