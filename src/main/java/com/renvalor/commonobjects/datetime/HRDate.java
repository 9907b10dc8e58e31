/*
 * Holds a plain year, month and day, and does calendar arithmetic by converting to a Joda-Time
 * LocalDate, computing there and wrapping the result, so every operation returns a new object.
 * Ordering, equality and hashing all go through the packed integer from toDbField. Formatting goes
 * through java.util.Date millis at local midnight from toMillis. The zero date maps to 0001-01-01
 * for arithmetic, but to 0 millis and empty strings for formatting. Day, week, month and year
 * ranges are built from the same arithmetic and returned as HRDateRange.
 */
package com.renvalor.commonobjects.datetime;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Immutable calendar date; months are 1-based. The zero date (0/0/0) stands for "no date".
 */
public class HRDate implements IHRDate {

  /** Julian day number of 1970-01-01. */
  private static final int EPOCH_JULIAN_DAY = 2440588;

  private final int year, month, day;

  /** Today. */
  public HRDate() {
    this(new LocalDate());
  }

  /**
   * Fields are stored unchecked, so callers must pass a real date or the zero triple; toLocalDate
   * hands them to Joda, which rejects invalid field values.
   */
  public HRDate(int year, int month, int dayOfMonth) {
    this.year = year;
    this.month = month;
    this.day = dayOfMonth;
  }

  HRDate(LocalDate d) {
    this(d.getYear(), d.getMonthOfYear(), d.getDayOfMonth());
  }

  public static HRDate today() {
    return new HRDate();
  }

  public static HRDate zero() {
    return new HRDate(0, 0, 0);
  }

  /** @return the current offset from UTC, as "+hh:mm". */
  public static String getCurrentTimeZoneOffset() {
    // getOffset includes daylight saving at the current instant, and dividing by 60000 gives whole
    // minutes. For example, -19800000 ms gives -330, printed as "-05:30", because the sign is
    // taken first and hours and minutes come from the absolute value.
    int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    return String.format(Locale.US, "%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60);
  }

  LocalDate toLocalDate() {
    // Joda cannot hold month 0, so the zero date maps to 0001-01-01; addDays, getFirstDayOfMonth
    // and the like on the zero date therefore start from that day.
    return isZero() ? new LocalDate(1, 1, 1) : new LocalDate(year, month, day);
  }

  private static LocalDate local(IHRDate date) {
    // An HRDate goes through toLocalDate so its zero-date mapping applies; other implementations
    // are built from their fields directly.
    return date instanceof HRDate ? ((HRDate) date).toLocalDate() : new LocalDate(date.getYear(), date.getMonth(), date.getDayOfMonth());
  }

  @Override public int getYear() { return year; }

  @Override public int getMonth() { return month; }

  @Override public int getDayOfMonth() { return day; }

  @Override
  public int getDayOfWeek() {
    // Joda numbers Monday 1 to Sunday 7, and the modulo turns Sunday into 0. That gives 0 = Sunday
    // to 6 = Saturday, the scheme isSunday, isSaturday and the week methods rely on.
    return toLocalDate().getDayOfWeek() % 7;
  }

  @Override
  public int getWeekOfYear() {
    Calendar c = Calendar.getInstance();
    // Uses the default Calendar, so the week number follows the locale's first-day-of-week and
    // minimal-days rules.
    c.setTimeInMillis(toMillis());
    return c.get(Calendar.WEEK_OF_YEAR);
  }

  @Override
  public int getJulianDay() {
    // Counts days from 1970-01-01 and adds that day's Julian number, e.g. 1970-01-02 gives
    // 2440589; the zero date yields 0 rather than a value for 0001-01-01.
    return isZero() ? 0 : EPOCH_JULIAN_DAY + Days.daysBetween(new LocalDate(1970, 1, 1), toLocalDate()).getDays();
  }

  @Override
  public HRDate clone() {
    return new HRDate(year, month, day);
  }

  @Override
  public String toString() {
    return toShortString();
  }

  @Override
  public String toString(String format) {
    // The zero check comes first, so the zero date prints "" instead of formatting millis 0.
    return isZero() ? "" : new SimpleDateFormat(format, Locale.getDefault()).format(new Date(toMillis()));
  }

  private String skeleton(String skeleton) {
    // The locale chooses field order and separators for the skeleton, and any 'c' in the returned
    // pattern becomes 'E'. The pattern then reaches SimpleDateFormat through toString(format),
    // which also handles the zero date.
    return toString(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton).replace('c', 'E'));
  }

  private String style(int style) {
    return isZero() ? "" : java.text.DateFormat.getDateInstance(style, Locale.getDefault()).format(new Date(toMillis()));
  }

  @Override
  public String toFormattedString(int formatType) {
    // Any unknown format type falls back to the short style.
    switch (formatType) {
      case FORMAT_SHORTEST: return toShortestString();
      case FORMAT_MEDIUM: return toMediumString();
      case FORMAT_LONG: return toLongString();
      default: return toShortString();
    }
  }

  @Override public String toDayWeekAndShortDateString() { return skeleton("EEEdMMM"); }

  @Override public String toDayWeekString() { return skeleton("EEEd"); }

  @Override public String toDayNumberString() { return skeleton("d"); }

  @Override public String toShortDayMonthString() { return skeleton("dMMM"); }

  @Override public String toDayMonthString() { return skeleton("dMMMM"); }

  @Override public String toMonthYearString() { return skeleton("MMMMyyyy"); }

  @Override public String toShortString() { return style(java.text.DateFormat.SHORT); }

  @Override public String toNumberMonthShortString() { return skeleton("ddMM"); }

  @Override public String toNumberMonthString() { return skeleton("ddMMyyyy"); }

  @Override public String toLongString() { return style(java.text.DateFormat.LONG); }

  @Override public String toMediumString() { return style(java.text.DateFormat.MEDIUM); }

  @Override
  public String toRelativeTimeSpanString() {
    // Measured against the current time with whole-day granularity.
    return isZero() ? "" : DateUtils.getRelativeTimeSpanString(toMillis(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
  }

  @Override
  public String toShortestString() {
    // Drops the year only when it equals the current year: skeleton "dM" this year, "dMyy"
    // otherwise.
    return year == today().year ? skeleton("dM") : skeleton("dMyy");
  }

  @Override
  public String toISO8601() {
    // Plain field printout without Joda, so the zero date becomes "0000-00-00".
    return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
  }

  @Override
  public IHRDateRange toDayRange(int startOffset, int endOffset) {
    // Offsets are signed days from this date, e.g. toDayRange(-1, 1) spans three days.
    return new HRDateRange(addDays(startOffset), addDays(endOffset));
  }

  @Override
  public IHRDateRange toOneDayRange() {
    return new HRDateRange(this, this);
  }

  @Override
  public IHRDateRange toWeekRange(int before, int after) {
    // Shifts by whole weeks first, then snaps to week boundaries based on the locale's first day
    // of week, so toWeekRange(0, 0) covers the week containing this date.
    return new HRDateRange(addWeeks(before).getFirstDayOfWeek(), addWeeks(after).getLastDayOfWeek());
  }

  @Override
  public IHRDateRange toWeekRange() {
    return toWeekRange(0, 0);
  }

  /** Offsets are signed: toMonthRange(-1, 1) spans from the previous month to the next. */
  @Override
  public IHRDateRange toMonthRange(int before, int after) {
    // e.g. from 2024-03-15, toMonthRange(-1, 1) gives 2024-02-01 to 2024-04-30.
    return new HRDateRange(addMonths(before).getFirstDayOfMonth(), addMonths(after).getLastDayOfMonth());
  }

  @Override
  public IHRDateRange toMonthRange() {
    return toMonthRange(0, 0);
  }

  @Override
  public IHRDateRange toYearRange() {
    return new HRDateRange(new HRDate(year, 1, 1), new HRDate(year, 12, 31));
  }

  @Override
  public IHRYearMonth getYearMonth() {
    return new HRYearMonth(year, month);
  }

  /** @return local midnight, 0 for the zero date. */
  @Override
  public long toMillis() {
    // Start of day in the default time zone; the zero date gives 0 rather than the millis of
    // 0001-01-01.
    return isZero() ? 0 : toLocalDate().toDateTimeAtStartOfDay().getMillis();
  }

  @Override
  public long toMillisUTC() {
    // Midnight in UTC, independent of the device zone.
    return isZero() ? 0 : toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
  }

  @Override
  public boolean isZero() {
    return year == 0 && month == 0 && day == 0;
  }

  @Override
  public boolean isToday() {
    return isSameDate(today());
  }

  @Override public boolean isSunday() { return getDayOfWeek() == 0; }

  @Override public boolean isSaturday() { return getDayOfWeek() == 6; }

  @Override
  public int compareTo(IHRDate date) {
    // Compares yyyymmdd packings, e.g. 2024-03-05 is 20240305, so for valid dates integer order
    // equals calendar order; works against any IHRDate implementation.
    return Integer.compare(toDbField(), date.toDbField());
  }

  @Override
  public boolean equals(Object o) {
    // Any IHRDate with the same fields is equal, and hashCode returns the same packed value,
    // keeping the two consistent.
    return o instanceof IHRDate && compareTo((IHRDate) o) == 0;
  }

  @Override
  public int hashCode() {
    return toDbField();
  }

  @Override public boolean isSameDate(IHRDate date) { return compareTo(date) == 0; }

  @Override public boolean after(IHRDate date) { return compareTo(date) > 0; }

  @Override public boolean before(IHRDate date) { return compareTo(date) < 0; }

  /** Both ends included. */
  @Override
  public boolean between(IHRDate minDate, IHRDate maxDate) {
    // Both bounds are inclusive, and the order of minDate and maxDate is not checked, so a
    // reversed pair matches no date.
    return compareTo(minDate) >= 0 && compareTo(maxDate) <= 0;
  }

  @Override
  public IHRInterval subtract(IHRDate date) {
    // Whole days only, giving this minus date: this 2024-03-10 and date 2024-03-07 give daysTo =
    // -3, so the interval is +3 days of millis regardless of daylight-saving day lengths.
    return new HRInterval(daysTo(date) * -DateUtils.DAY_IN_MILLIS);
  }

  @Override public HRDate addDays(int days) { return new HRDate(toLocalDate().plusDays(days)); }

  @Override public HRDate addWeeks(int weeks) { return new HRDate(toLocalDate().plusWeeks(weeks)); }

  /**
   * Joda clamps to the last valid day, e.g. 2024-01-31 plus one month is 2024-02-29.
   */
  @Override public HRDate addMonths(int months) { return new HRDate(toLocalDate().plusMonths(months)); }

  @Override public HRDate addYears(int years) { return new HRDate(toLocalDate().plusYears(years)); }

  @Override
  public HRDate getFirstDayOfWeek() {
    // Calendar numbers Sunday 1 to Saturday 7; subtracting 1 matches the 0-to-6 scheme of
    // getDayOfWeek.
    return getFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek() - 1);
  }

  @Override
  public HRDate getFirstDayOfWeek(int firstDayOfWeek) {
    // Steps back 0 to 6 days to the chosen start: a Wednesday (3) with Monday (1) as start goes
    // back (3 - 1 + 7) % 7 = 2 days. The +7 keeps the dividend non-negative.
    return addDays(-((getDayOfWeek() - firstDayOfWeek + 7) % 7));
  }

  @Override
  public HRDate getLastDayOfWeek() {
    // Six days after the locale-dependent first day, so it closes the same week getFirstDayOfWeek
    // opens.
    return getFirstDayOfWeek().addDays(6);
  }

  @Override
  public HRDate getLastDayOfWeek(int lastDayOfWeek) {
    // Moves forward 0 to 6 days, e.g. Wednesday (3) to Saturday (6) adds 3 days; a date already on
    // that weekday stays put.
    return addDays((lastDayOfWeek - getDayOfWeek() + 7) % 7);
  }

  @Override
  public HRDate getFirstDayOfMonth() {
    return new HRDate(toLocalDate().withDayOfMonth(1));
  }

  @Override
  public HRDate getLastDayOfMonth() {
    // Uses Joda's maximum for the month, so a leap-year February ends on the 29th.
    return new HRDate(toLocalDate().dayOfMonth().withMaximumValue());
  }

  @Override
  public IHRDateTime addTime(IHRTime time) {
    return new HRDateTime(this, time);
  }

  /** @deprecated same as -daysTo(date). */
  @Deprecated
  @Override
  public int daysFrom(IHRDate date) {
    return -daysTo(date);
  }

  /** @return days from this date to the given one (negative if it is earlier). */
  @Override
  public int daysTo(IHRDate date) {
    // Counted on LocalDate so time zones and daylight saving play no part, e.g. 2024-03-01 to
    // 2024-03-04 is 3.
    return Days.daysBetween(toLocalDate(), local(date)).getDays();
  }

  /** @return the date as yyyymmdd (0 for the zero date). */
  @Override
  public int toDbField() {
    // e.g. 2024-12-31 gives 20241231; only the zero date packs to 0, since any real date has a
    // non-zero month and day.
    return year * 10000 + month * 100 + day;
  }

  @Override
  public IHRDateTime toDateTime() {
    return new HRDateTime(this, HRTime.zero());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order year, month, day must match what CREATOR reads.
    dest.writeInt(year);
    dest.writeInt(month);
    dest.writeInt(day);
  }

  public static final Parcelable.Creator<HRDate> CREATOR = new Parcelable.Creator<HRDate>() {
    @Override
    public HRDate createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so the three reads come back in the order
      // writeToParcel wrote them.
      return new HRDate(in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public HRDate[] newArray(int size) {
      return new HRDate[size];
    }
  };
}
