package com.renvalor.hruilib.TMW.adapters;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrobjects.GTL.HRRequestGTL;

import java.util.ArrayList;

/**
 * Supplies the years, months and request windows a user picks from for one request duration.
 */
public class TeamworkRangeSelectionAdapter
{
    // Variables
    private IHRRequestGTL.RequestDuration requestDuration;
    private IHRDate tempDate;
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<IHRDateRange> ranges;
    private ArrayList<String> days;


    /**
     * Constructor
     *
     * @param requestDuration Duration of the request windows
     */
    public TeamworkRangeSelectionAdapter(IHRRequestGTL.RequestDuration requestDuration)
    {
        this.requestDuration = requestDuration;
        tempDate = HRDate.today();
        fillBaseValues();
    }

    public IHRRequestGTL.RequestDuration getRequestDuration()
    {
        return requestDuration;
    }

    /**
     * Return the years to select from
     *
     * @return Years
     */
    public ArrayList<String> getYears()
    {
        return years;
    }

    /**
     * Return the months to select from
     *
     * @return Months
     */
    public ArrayList<String> getMonths()
    {
        return months;
    }

    /**
     * Return the days to select from
     *
     * @return Days
     */
    public ArrayList<String> getDays()
    {
        return days;
    }

    /**
     * Return the range for a selected Year
     * Only the range year is used
     *
     * @param yearIndex Index of the year chosen
     * @return Range for the YEAR chosen
     */
    public IHRDateRange getRange(int yearIndex)
    {
        // Spans the whole calendar year found at yearIndex in the years list.
        HRDate d1 = new HRDate(Integer.valueOf(years.get(yearIndex)), 1, 1);
        HRDate d2 = new HRDate(Integer.valueOf(years.get(yearIndex)), 12, 31);

        return new HRDateRange(d1, d2);
    }

    /**
     * Return the range for the selected index
     * Calculated or Generated previously in [days]
     *
     * @param dayIndex Index of the day chosen
     * @param yearIndex year index
     * @param monthIndex month index
     * @return Range
     */
    public IHRDateRange getRange(int yearIndex, int monthIndex, int dayIndex)
    {
        // Monthly durations ignore dayIndex and build the whole month of the 0-based monthIndex.
        // Other durations read the windows built by refreshDayValues, which must run first.
        if (getRequestDuration() == IHRRequestGTL.RequestDuration.MonthReq || getRequestDuration() == IHRRequestGTL.RequestDuration.MonthReq_OLD)
        {
            HRDate d1 = new HRDate(Integer.valueOf(years.get(yearIndex)), monthIndex + 1, 1);

            return new HRDateRange(d1, d1.getLastDayOfMonth());
        }
        else
        {
            return ranges.get(dayIndex);
        }
    }


    private void fillBaseValues()
    {
        this.years = new ArrayList<>();

        // Five years: three back, the current one and the next, so index 3 is the current year.
        this.years.add(String.valueOf(tempDate.getYear() - 3));
        this.years.add(String.valueOf(tempDate.getYear() - 2));
        this.years.add(String.valueOf(tempDate.getYear() - 1));
        this.years.add(String.valueOf(tempDate.getYear()));
        this.years.add(String.valueOf(tempDate.getYear() + 1));

        this.months = new ArrayList<>();
        for (int i = 1; i <= 12; i++)
        {
            // Month names in calendar order, so index 0 is the first month; only the "MMMM" name
            // is kept.
            this.months.add(new HRDate(tempDate.getYear(), i, 1).toString("MMMM"));
        }
    }

    public void refreshDayValues(int yearIndex, int monthIndex)
    {
        // Rebuilds the windows for the chosen month, and days.get(i) is always the label of
        // ranges.get(i).
        this.tempDate = new HRDate(Integer.valueOf(this.years.get(yearIndex)), monthIndex + 1, 1);
        this.ranges = HRRequestGTL.getRequestWindowsByRange(this.tempDate.toMonthRange(),
                this.requestDuration);

        days = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (IHRDateRange r : ranges)
        {
            // Resets the shared builder so each label starts empty.
            sb.setLength(0);
            // Day requests show only the day number; longer windows show start and end with the
            // weekday.
            if (this.requestDuration == IHRRequestGTL.RequestDuration.DayReq)
            {
                sb.append(r.getStartDate().toString("dd"));
            }
            else
            {
                sb.append(r.getStartDate().toString("dd EEE"));
                sb.append(" - ");
                sb.append(r.getEndDate().toString("dd EEE"));
            }
            days.add(sb.toString());
        }
    }
}
