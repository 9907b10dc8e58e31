/*
 * Lays out a grid with a row-header column plus one column per date, and up to three stacked row
 * sections (anomalies, stamps and reasons, in that order), each separated from the next by an
 * empty spacer row. setDataSet must run before the layout methods. It reads which sections are
 * enabled from the company configuration, takes each section's height from the data set, and fills
 * the shared lookup tables. getRowCount, getViewType and the per-section getters then turn a grid
 * row into a section and an offset inside it, and ask the data set for that date's item at that
 * offset.
 */
package com.renvalor.hruilib.TMW.adapters;

import android.content.Context;
import android.util.SparseIntArray;

import com.renvalor.commoninterfaces.adapters.IDataGridAdapter;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrobjects.GTL.HRCompanyConfigTMW;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceAnomalies;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceReasons;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.TMW.datasets.TeamworkStampsDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TeamworkStampsAdapter implements IDataGridAdapter {
    /**
     * Order keys: the sorted map iterates them in numeric order, which fixes the top-to-bottom
     * order of the enabled sections.
     */
    private static final int ANOMALIES_ORDER = 1;
    private static final int STAMPS_ORDER = 2;
    private static final int REASONS_ORDER = 3;
    private static final int NUMBER_OF_ITEMS = 3;

    private TeamworkStampsDataSet dataSet;
    private Context context;
    private TreeMap<Integer, Integer> maxCountByOrder = new TreeMap<>(); //Sorted Map used to create keys: the starting index in the rows of the grid of the selected type IMPORTANT: It follows the correct order
    /**
     * Maps each section's order key to the zero-based row index, not counting the header row,
     * where that section starts.
     */
    private SparseIntArray startingIndexes = new SparseIntArray();
    /**
     * Maps each section row index to its order key; spacer indexes get no entry, which is how
     * getViewType tells them apart.
     */
    private SparseIntArray indexesTypes = new SparseIntArray();

    public TeamworkStampsAdapter(Context context) {
        this.context = context;
    }

    public void setDataSet(HRCompanyConfigTMW config, TeamworkStampsDataSet newDataSet) {
        this.dataSet = newDataSet;
        // sized anew for each data set (another employee, more stamps)
        maxCountByOrder.clear();
        startingIndexes.clear();
        indexesTypes.clear();
        // A disabled section gets no map entry, so it takes no rows, no start index and no spacer.
        if (config.getShowAttendanceStamps()) {
            maxCountByOrder.put(STAMPS_ORDER, newDataSet.getStampsByDateMaxCount());
        }
        if (config.getShowJustificationsAndAnomalies()) {
            maxCountByOrder.put(REASONS_ORDER, newDataSet.getReasonsByDateMaxCount());
            maxCountByOrder.put(ANOMALIES_ORDER, newDataSet.getAnomaliesByDateMaxCount());
        }
        // Each section takes its own rows plus one spacer row. With anomalies 2, stamps 3 and
        // reasons 1, the starts are 0, 3 and 7.
        int index = 0;
        for (Map.Entry<Integer, Integer> entry : maxCountByOrder.entrySet()) {
            startingIndexes.put(entry.getKey(), index );
            index = index + entry.getValue() + 1;
        }

        // For the example above this sets indexes 0-1 to anomalies, 3-5 to stamps and 7 to
        // reasons, leaving 2 and 6 unset as spacers.
        for (int i = 0; i < startingIndexes.size(); i++) {
            int startValue = startingIndexes.valueAt(i);
            int endValue = startValue + maxCountByOrder.get(startingIndexes.keyAt(i));
            for (int j = startValue; j < endValue; j++) {
                indexesTypes.put(j, startingIndexes.keyAt(i));
            }

        }
    }

    @Override
    public int getColumnCount() {
        // One row-header column plus one column per date; with no data set only the header column
        // remains.
        return (dataSet != null ? dataSet.getDatesCount() + 1 : 1);
    }

    @Override
    public int getRowCount() {
        // One header row, then the section rows, then one spacer row between each two sections.
        // With counts 2, 3 and 1 this gives 9 rows.
        int rows = 1;
        if (dataSet != null) {
            for (Map.Entry<Integer, Integer> entry : maxCountByOrder.entrySet()) {
                rows += entry.getValue();
            }
            // One spacer per gap between sections; with no section enabled this adds nothing and
            // only the header row is left.
            rows += Math.max(0, maxCountByOrder.size() - 1);
        }
        return  rows;
    }

    @Override
    public String getRowMaxText(int row) {
        String result;
        // 2 is the stamps view type
        if (getViewType(row, 1) != 2) {
            result = "M";
        } else {
            result = "";
            for ( int i = 0; i < dataSet.getNumberOfStampsInCell(); i++) {
                result += "M\n";
            }
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @Override
    public int getViewType(int row, int column) {
        // -1: none, 0: column header, 1: row header, 2: stamps, 3: anomalies, 4: reasons
        int result = -1;
        // The top-left corner matches none of the branches and stays -1.
        if (row == 0 && column > 0 && column < getColumnCount()) {
            result = 0;
        } else if (column == 0 && row > 0 && row < getRowCount()) {
            result = 1;
        } else if (dataSet != null && column > 0 && row > 0) {
            // Grid rows are shifted by one for the header row; a spacer index has no entry and
            // yields -1.
            int index = row - 1;
            if (indexesTypes.indexOfKey(index) >= 0) {
                int type = indexesTypes.get(index);
                if (type == ANOMALIES_ORDER) {
                    result = 3;
                } else if (type == STAMPS_ORDER) {
                    result = 2;
                } else if (type == REASONS_ORDER) {
                    result = 4;
                }
            }
        }
        return result;
    }

    public IHRDate getDateAt(int column) {
        // The column is passed unchanged; the data set subtracts one, so column 1 gives the first
        // date and column 0 gives null.
        return dataSet.getDateByIndex(column);
    }

    public List<HRWorkFlowAttendanceStamps> getStampSequenceAt(int row, int column) {
        // Offset inside the stamps section: with stamps starting at 3, grid row 5 asks for
        // sequence 5 - 1 - 3 = 1. SparseIntArray.get returns 0 for a key that is not present.
        return dataSet.getStampSequenceByDateIndex(getDateAt(column), row - 1 - startingIndexes.get(STAMPS_ORDER));
    }

    public List<HRWorkFlowAttendanceReasons> getReasonsAt(int row, int column) {
        return dataSet.getReasonsByDateIndex(getDateAt(column), row - 1 - startingIndexes.get(REASONS_ORDER));
    }

    public List<HRWorkFlowAttendanceAnomalies> getAnomaliesAt(int row, int column) {
        return dataSet.getAnomaliesByDateIndex(getDateAt(column), row - 1 - startingIndexes.get(ANOMALIES_ORDER));
    }

    public String getHeaderDescriptionAt(int row) {
        // Section starts are distinct because each section adds at least one row. So only the
        // first row of a section matches and gets that section's title, and every other row gets
        // null.
        int index = startingIndexes.indexOfValue( row - 1);
        if ( index >= 0 ) {
            int valueType = startingIndexes.keyAt( index );
            if (valueType == ANOMALIES_ORDER) {
                return context.getString(R.string.teamwork_anomalies_grid_header);
            } else if ( valueType == STAMPS_ORDER) {
                return context.getString(R.string.teamwork_stamps_grid_header);
            } else if ( valueType == REASONS_ORDER) {
                return context.getString(R.string.teamwork_reasons_grid_header);
            }
        }
        return null;
    }

    @Override
    public void bufferFirstRows(int firstRow) {

    }

    @Override
    public String getColumnMaxText(int column) {
        if (column == 0) {
            // The first column is sized to the longest of the three section titles; when lengths
            // are equal, the earlier title is kept.
            String stampsHeader = context.getString(R.string.teamwork_stamps_grid_header);
            String anomaliesHeader = context.getString(R.string.teamwork_anomalies_grid_header);
            String reasonsHeader = context.getString(R.string.teamwork_reasons_grid_header);
            String maxHeader = stampsHeader.length() > 0 ? stampsHeader : "";
            maxHeader = anomaliesHeader.length() > maxHeader.length() ? anomaliesHeader : maxHeader;
            maxHeader = reasonsHeader.length() > maxHeader.length() ? reasonsHeader : maxHeader;
            return maxHeader;
        } else {
            // Date columns use a fixed-width sample instead of measuring their content.
            return "MMMMMMMMMMMMM";
        }
    }

    @Override
    public ArrayList<Integer> getColumnsMaxWidth() {
        return null;
    }


    @Override
    public String getElementString(int row, int column) {
            return null;
    }
}
