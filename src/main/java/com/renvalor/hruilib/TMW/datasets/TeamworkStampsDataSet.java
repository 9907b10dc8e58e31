/*
 * Groups attendance stamps, reasons and anomalies by the Julian day of each item's date, and
 * serves them by date and position to the grid adapter. Stamps of one day are split into sequences
 * by a shared calculator built for two stamps per cell, while reasons and anomalies are kept one
 * per position. Each put method replaces only its own kind of item. The max-count getters report
 * the tallest day of each kind, and the adapter uses these as section heights, so they should be
 * read after the put calls.
 */
package com.renvalor.hruilib.TMW.datasets;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrobjects.HRStampsSequenceCalculator;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceAnomalies;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceReasons;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TeamworkStampsDataSet {
    private List<IHRDate> dates;
    private static final int NUMBER_OF_STAMPS_IN_CELL = 2;
    private static final int MIN_NUMBER_OF_STAMPS_TO_DISPLAY = 4;
    /**
     * ceil(4 / 2.0) = 2 cells, the smallest stamps section height even when no day has stamps.
     */
    private static final int MIN_NUMBER_OF_STAMPS_CELLS_TO_DISPLAY = (int) Math.ceil(MIN_NUMBER_OF_STAMPS_TO_DISPLAY / 2.);

    /**
     * A single calculator is reused for every day; putStamps resets it before each day so stamps
     * do not carry over between days.
     */
    private HRStampsSequenceCalculator<HRWorkFlowAttendanceStamps> sequenceCalculator = new HRStampsSequenceCalculator<>(NUMBER_OF_STAMPS_IN_CELL);
    /**
     * Keyed by Julian day; each value is that day's list of sequences, one per grid row.
     */
    private TreeMap<Integer, List<ArrayList<HRWorkFlowAttendanceStamps>>> stampsByDateMap = new TreeMap<>();
    private TreeMap<Integer, List<HRWorkFlowAttendanceReasons>> reasonsByDateMap = new TreeMap<>();
    private TreeMap<Integer, List<HRWorkFlowAttendanceAnomalies>> anomaliesByDateMap = new TreeMap<>();
    /**
     * Starts at the minimum and only grows. clearDataset resets it to the minimum; putStamps never lowers it.
     */
    private int maxSequencesNumber = MIN_NUMBER_OF_STAMPS_CELLS_TO_DISPLAY;

    public void setDates(List<IHRDate> referenceDates) {
        this.dates = referenceDates;
    }

    public void clearDataset() {
        stampsByDateMap.clear();
        reasonsByDateMap.clear();
        anomaliesByDateMap.clear();
        maxSequencesNumber = MIN_NUMBER_OF_STAMPS_CELLS_TO_DISPLAY;
    }

    public void putStamps(List<HRWorkFlowAttendanceStamps> readStamps) {
        // Grouping first lets each day's stamps reach the calculator together, in input order
        // within the day.
        TreeMap<Integer, List<HRWorkFlowAttendanceStamps>> map = new TreeMap<>();
        for (HRWorkFlowAttendanceStamps value : readStamps) {
            int referenceDatJulianDay = value.getItemDate().getJulianDay();
            if (!map.containsKey(referenceDatJulianDay)) {
                List<HRWorkFlowAttendanceStamps> values = new ArrayList<>();
                map.put(referenceDatJulianDay, values);
            }
            map.get(referenceDatJulianDay).add(value);
        }
        stampsByDateMap.clear();
        for (Map.Entry<Integer, List<HRWorkFlowAttendanceStamps>> e : map.entrySet()) {
            sequenceCalculator.resetStamps();
            sequenceCalculator.addAllStamps(e.getValue());
            List<ArrayList<HRWorkFlowAttendanceStamps>> sequences = sequenceCalculator.getSequences();
            // A day that yields 3 sequences raises the stamps height from 2 to 3.
            maxSequencesNumber = Math.max(maxSequencesNumber, sequences.size());
            stampsByDateMap.put(e.getKey(), sequences);
        }
    }

    public void putReasons(List<HRWorkFlowAttendanceReasons> readReasons) {
        // Replaces the earlier reasons; items of one day keep their input order, one per row.
        reasonsByDateMap.clear();
        for (HRWorkFlowAttendanceReasons up : readReasons) {
            int referenceDatJulianDay = up.getItemDate().getJulianDay();
            if (!reasonsByDateMap.containsKey(referenceDatJulianDay)) {
                List<HRWorkFlowAttendanceReasons> values = new ArrayList<>();
                reasonsByDateMap.put(referenceDatJulianDay, values);
            }
            reasonsByDateMap.get(referenceDatJulianDay).add(up);
        }
    }

    public void putAnomalies(List<HRWorkFlowAttendanceAnomalies> readAnomalies) {
        // Same grouping as for reasons: the old anomalies are dropped, and each day keeps its
        // items in input order.
        anomaliesByDateMap.clear();
        for (HRWorkFlowAttendanceAnomalies value : readAnomalies) {
            int referenceDatJulianDay = value.getItemDate().getJulianDay();
            if (!anomaliesByDateMap.containsKey(referenceDatJulianDay)) {
                List<HRWorkFlowAttendanceAnomalies> values = new ArrayList<>();
                anomaliesByDateMap.put(referenceDatJulianDay, values);
            }
            anomaliesByDateMap.get(referenceDatJulianDay).add(value);
        }
    }

    public IHRDate getDateByIndex(int i) {
        // Takes the 1-based grid column; column 0 and columns past the last date give null.
        i = i - 1;
        if (dates != null && dates.size() > i && i >= 0) {
            return dates.get(i);
        }
        return null;
    }

    public int getStampsByDateMaxCount() {
        return maxSequencesNumber;
    }

    public int getAnomaliesByDateMaxCount() {
        // Starts at 1 so the section keeps one row even when there are no anomalies; days holding
        // 3 and 1 anomalies give 3.
        int result = 1;
        for (Map.Entry<Integer, List<HRWorkFlowAttendanceAnomalies>> entry : anomaliesByDateMap.entrySet()) {
            result = Math.max(entry.getValue().size(), result);
        }
        return result;
    }

    public int getReasonsByDateMaxCount() {
        // Same rule as for anomalies: at least 1, otherwise the largest count found on any one
        // day.
        int result = 1;
        for (Map.Entry<Integer, List<HRWorkFlowAttendanceReasons>> entry : reasonsByDateMap.entrySet()) {
            result = Math.max(entry.getValue().size(), result);
        }
        return result;
    }

    public int getDatesCount() {
        return (dates != null ? dates.size() : 0);
    }

    public List<HRWorkFlowAttendanceStamps> getStampSequenceByDateIndex(IHRDate date, int i) {
        int julianDay = date.getJulianDay();
        // Gives null when the day has no stamps or has fewer than i + 1 sequences, unlike the
        // reason and anomaly getters, which give an empty list.
        return (stampsByDateMap.containsKey(julianDay) && stampsByDateMap.get(julianDay).size() > i ? stampsByDateMap.get(julianDay).get(i) : null );
    }

    public List<HRWorkFlowAttendanceReasons> getReasonsByDateIndex(IHRDate date, int i) {
        // Wraps the single item at position i in a list, or returns the list empty when the day
        // has no item there.
        List<HRWorkFlowAttendanceReasons> result = new ArrayList<>();
        int julianDay = date.getJulianDay();
        if(reasonsByDateMap.containsKey(julianDay) && reasonsByDateMap.get(julianDay).size() > i) {
            result.add(reasonsByDateMap.get(julianDay).get(i));
        }
        return result;
    }

    public List<HRWorkFlowAttendanceAnomalies> getAnomaliesByDateIndex(IHRDate date, int i) {
        List<HRWorkFlowAttendanceAnomalies> result = new ArrayList<>();
        int julianDay = date.getJulianDay();
        if(anomaliesByDateMap.containsKey(julianDay) && anomaliesByDateMap.get(julianDay).size() > i) {
            result.add(anomaliesByDateMap.get(julianDay).get(i));
        }
        return result;
    }

    public int getNumberOfStampsInCell() {
        // The same value passed to the calculator, which the adapter uses to size the stamps rows.
        return NUMBER_OF_STAMPS_IN_CELL;
    }
}
