/*
 * Pairs an HRDate with an HRTime, copying whatever IHRDate and IHRTime it receives into these
 * concrete types. Minute arithmetic goes through a Joda LocalDateTime built by toLocal, so it can
 * cross midnight. Day and month shifts keep the time and move only the date. Ordering is by date,
 * then by milliseconds of day, and epoch millis are resolved in the default time zone.
 */
package com.renvalor.commonobjects.datetime;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;

import org.joda.time.LocalDateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Immutable local date and time. The zero date-time (zero date) stands for "no date".
 */
public class HRDateTime implements IHRDateTime {

  private final HRDate date;
  private final HRTime time;

  public HRDateTime(IHRDate date, IHRTime time) {
    this.date = new HRDate(date.getYear(), date.getMonth(), date.getDayOfMonth());
    // The HRTime constructor folds the millisecond count into one day.
    this.time = new HRTime((int) time.getIntervalFromMidnight().toMilliseconds());
  }

  /** From milliseconds since the epoch, in the default time zone. */
  public HRDateTime(long millis) {
    // Joda splits the instant into local fields using its default zone.
    this(new LocalDateTime(millis));
  }

  private HRDateTime(LocalDateTime t) {
    this.date = new HRDate(t.toLocalDate());
    this.time = new HRTime(t.getMillisOfDay());
  }

  public static HRDateTime now() {
    return new HRDateTime(System.currentTimeMillis());
  }

  public static HRDateTime zero() {
    return new HRDateTime(HRDate.zero(), HRTime.zero());
  }

  private LocalDateTime toLocal() {
    return date.toLocalDate().toLocalDateTime(org.joda.time.LocalTime.fromMillisOfDay(time.getMillisOfDay()));
  }

  @Override public IHRDate getDate() { return date; }

  @Override public IHRTime getTime() { return time; }

  @Override public int getDayOfMonth() { return date.getDayOfMonth(); }

  @Override public boolean isZero() { return date.isZero(); }

  @Override
  public boolean isSameMinute(IHRDateTime dateTime) {
    // Compares the minute of the day, so 08:15:00 and 08:15:59 match (both minute 495); seconds
    // and milliseconds are ignored.
    return dateTime != null && date.isSameDate(dateTime.getDate())
        && time.getMillisOfDay() / 60000 == dateTime.getTime().getIntervalFromMidnight().toMilliseconds() / 60000;
  }

  /**
   * Goes through LocalDateTime so the date rolls over, e.g. 23:50 plus 20 minutes is 00:10 on the
   * next day.
   */
  @Override public HRDateTime addMinutes(int minutes) { return new HRDateTime(toLocal().plusMinutes(minutes)); }

  @Override public HRDateTime addDays(int days) { return new HRDateTime(date.addDays(days), time); }

  @Override public HRDateTime addMonths(int months) { return new HRDateTime(date.addMonths(months), time); }

  @Override
  public IHRInterval subtract(IHRDateTime dateTime) {
    // A difference of epoch millis, so a daylight-saving change between the two shows in the
    // result.
    return new HRInterval(toMillisSinceEpoch() - dateTime.toMillisSinceEpoch());
  }

  /** @return 0 for the zero date-time. */
  @Override
  public long toMillisSinceEpoch() {
    // toDate resolves the local fields in the default zone.
    return isZero() ? 0 : toLocal().toDate().getTime();
  }

  /** @return local date and time, e.g. "2024-01-31T08:00:00.000". */
  @Override
  public String toISO8601() {
    // The zero date's text is built by hand as "0000-00-00T00:00:00.000", because toLocal would
    // use 0001-01-01.
    return isZero() ? date.toISO8601() + "T00:00:00.000" : ISODateTimeFormat.dateHourMinuteSecondMillis().print(toLocal());
  }

  @Override
  public String toString(String format) {
    return isZero() ? "" : new SimpleDateFormat(format, Locale.getDefault()).format(new Date(toMillisSinceEpoch()));
  }

  @Override
  public String toString() {
    return isZero() ? "" : date.toShortString() + " " + time.toShortString();
  }

  @Override
  public int compareTo(IHRDateTime o) {
    int c = date.compareTo(o.getDate());
    // On the same date, the earlier time sorts first; equals and hashCode follow this order.
    return c != 0 ? c : Long.compare(time.getMillisOfDay(), o.getTime().getIntervalFromMidnight().toMilliseconds());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IHRDateTime && compareTo((IHRDateTime) o) == 0;
  }

  @Override
  public int hashCode() {
    return date.hashCode() * 31 + time.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the date's three ints, then the time, in the order CREATOR reads them.
    date.writeToParcel(dest, flags);
    dest.writeInt(time.getMillisOfDay());
  }

  public static final Parcelable.Creator<HRDateTime> CREATOR = new Parcelable.Creator<HRDateTime>() {
    @Override
    public HRDateTime createFromParcel(Parcel in) {
      return new HRDateTime(HRDate.CREATOR.createFromParcel(in), new HRTime(in.readInt()));
    }

    @Override
    public HRDateTime[] newArray(int size) {
      return new HRDateTime[size];
    }
  };
}
