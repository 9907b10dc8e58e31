package com.renvalor.commoninterfaces.datetime;

import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Common interface for date.
 *
 */
public interface IHRDate extends Parcelable, Comparable<IHRDate> {

    /**
     * Source-retained marker for format type ints; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DateFormat {}
    int FORMAT_SHORT = 0;
    int FORMAT_MEDIUM = 1;
    int FORMAT_LONG = 2;
    /**
     * Format codes are not contiguous: FORMAT_SHORTEST is 9, so check against the named constants
     * rather than a 0 to 3 range.
     */
    int FORMAT_SHORTEST = 9;
    int HOLIDAY = 9;

    /**
     * @return the year
     */
    int getYear();

    /**
     * @return the month
     */
    int getMonth();

    /**
     * @return the day of month
     */
    int getDayOfMonth();

    /**
     *  0 being sunday.
     * @return the day of week (0-6)
     */
    int getDayOfWeek();

    /**
     * @return the number of the week within the year.
     */
    int getWeekOfYear();

    /**
     * @return int representation of a date relative to a certain offset
     */
    int getJulianDay();

    /**
     * @return A copy of this date.
     */
    IHRDate clone();

    /**
     * @return String representation of the date.
     */
    @Override
    String toString();

    /**
     * Gets the representation of the date using a specified format.
     *
     * @param format
     * @return The date in String format
     */
    String toString(String format);

    /**
     * Gets the string representation of the date using a default format
     *
     * @param formatType format type: LONG | MEDIUM | SHORT | SHORTEST.
     */
    String toFormattedString(int formatType);

    /**
     * @return Representation of the current day numeric representation plus week and short day and month representation.
     */
    String toDayWeekAndShortDateString();

    /**
     * @return Representation of the current day numeric representation plus representation of week.
     */
    String toDayWeekString();

    /**
     * @return Representation of the current day numeric representation without week.
     */
    String toDayNumberString();

    /**
     * @return Month and day : short
     */
    String toShortDayMonthString();

    /**
     * @return Day and month as a String
     */
    String toDayMonthString();

    /**
     * @return Month and year
     */
    String toMonthYearString();

    /**
     * @return Numerical date formatted for short Strings.
     */
    String toShortString();

    String toNumberMonthShortString();

    /**
     * @return Numerical date formatted for Strings, including a value for month.
     */
    String toNumberMonthString();

    /**
     * @return Date formatted for longer Strings.
     */
    String toLongString();

    /**
     * @return Date formatted for medium length Strings.
     */
    String toMediumString();

    /**
     * @return The date as a String-formatted relative time span
     */
    String toRelativeTimeSpanString();

    /**
     * @return The date using the shortest format available
     */
    String toShortestString();

    /**
     * @return The date represented in ISO 8601 format
     */
    String toISO8601();

    /**
     * @param startOffset
     * @param endOffset
     * @return From current date minus startOffset to current date plus endOffset
     */
    IHRDateRange toDayRange(int startOffset, int endOffset);

    /**
     * @return From current date to current date
     */
    IHRDateRange toOneDayRange();

    /**
     * @param before
     * @param after
     * @return current day of the week and current week minus before to current week plus after.
     */
    IHRDateRange toWeekRange(int before, int after);

    /**
     * @return the range of the current week
     */
    IHRDateRange toWeekRange();

    /**
     * @param before
     * @param after
     * @return From First day of month, current month minus before to Last day of month, current month plus after
     */
    IHRDateRange toMonthRange(int before, int after);

    IHRDateRange toMonthRange();

    IHRDateRange toYearRange();

    IHRYearMonth getYearMonth();

    /**
     * Both give epoch milliseconds, but only toMillisUTC is documented as UTC, so pick it when the
     * value must not depend on the time zone.
     */
    long toMillis();

    /**
     * Convert to UTC milliseconds.
     */
    long toMillisUTC();

    boolean isZero();

    boolean isToday();

    boolean isSunday();

    boolean isSaturday();

    /**
     * Implementations should keep isSameDate, after and before consistent with compareTo from
     * Comparable.
     */
    boolean isSameDate(IHRDate date);

    boolean after(IHRDate date);

    boolean before(IHRDate date);

    boolean between(IHRDate minDate, IHRDate maxDate);

    /**
     * subtract returns an interval, while daysTo returns a plain day count.
     */
    IHRInterval subtract(IHRDate date);

    /**
     * The add methods return an IHRDate; use the returned value rather than assuming this instance
     * changed.
     */
    IHRDate addDays(int days);

    IHRDate addWeeks(int weeks);

    IHRDate addMonths(int months);

    IHRDate addYears(int years);

    /**
     * @return First day of the week.
     */
    IHRDate getFirstDayOfWeek();

    /**
     * @param firstDayOfWeek 0 being sunday.
     */
    IHRDate getFirstDayOfWeek(int firstDayOfWeek);

    /**
     * @return Last day of the week
     */
    IHRDate getLastDayOfWeek();

    /**
     * @param lastDayOfWeek 0 being sunday.
     */
    IHRDate getLastDayOfWeek(int lastDayOfWeek);

    /**
     * @return First day of the month
     */
    IHRDate getFirstDayOfMonth();

    /**
     * @return Last day of the month
     */
    IHRDate getLastDayOfMonth();

    /**
     * Combines this date with a time of day into a date-time.
     */
    IHRDateTime addTime(IHRTime time);

    /**
     * Deprecated, so new callers should not rely on it.
     */
    @Deprecated
    int daysFrom(IHRDate date);

    int daysTo(IHRDate date);

    int toDbField();

    IHRDateTime toDateTime();

}
