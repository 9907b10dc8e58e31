package com.renvalor.hrobjects.HCF;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;

import java.util.HashMap;
import java.util.Map;

/**
 * Which car history events to list: a date range, the event types (a new filter shows only the
 * types set visible, the default filter every type not set hidden), whether events without date
 * are included, and the order (0 oldest first, 1 newest first).
 */
public class HRCarFleetHistoryEventsFilter implements Parcelable {
  IHRDateRange dateRange = new HRDateRange(new HRDate(1900, 1, 1), new HRDate(2999, 12, 31));
  final Map<String, Boolean> typeVisibility = new HashMap<>();
  boolean allTypes;
  int orderBy;
  boolean noDateEvents;

  /** All types, all dates, events without date too, newest first. */
  public static HRCarFleetHistoryEventsFilter getDefaultFilter() {
    HRCarFleetHistoryEventsFilter f = new HRCarFleetHistoryEventsFilter();
    f.allTypes = true;
    f.orderBy = 1;
    f.noDateEvents = true;
    return f;
  }

  public void setDateRange(IHRDateRange dateRange) { this.dateRange = dateRange; }
  public void setTypeVisibility(String type, boolean visible) { typeVisibility.put(type, visible); }
  public void setOrderBy(int orderBy) { this.orderBy = orderBy; }
  public void setNoDateEvents(boolean noDateEvents) { this.noDateEvents = noDateEvents; }

  public HRCarFleetHistoryEventsFilter() {}

  private HRCarFleetHistoryEventsFilter(Parcel in) {
    dateRange = in.readParcelable(HRDateRange.class.getClassLoader());
    Bundle types = in.readBundle(getClass().getClassLoader());
    for (String t : types.keySet()) typeVisibility.put(t, types.getBoolean(t));
    allTypes = in.readInt() != 0;
    orderBy = in.readInt();
    noDateEvents = in.readInt() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(dateRange, flags);
    Bundle types = new Bundle();
    for (Map.Entry<String, Boolean> e : typeVisibility.entrySet()) types.putBoolean(e.getKey(), e.getValue());
    dest.writeBundle(types);
    dest.writeInt(allTypes ? 1 : 0);
    dest.writeInt(orderBy);
    dest.writeInt(noDateEvents ? 1 : 0);
  }

  @Override public int describeContents() { return 0; }

  public static final Creator<HRCarFleetHistoryEventsFilter> CREATOR = new Creator<HRCarFleetHistoryEventsFilter>() {
    @Override public HRCarFleetHistoryEventsFilter createFromParcel(Parcel in) { return new HRCarFleetHistoryEventsFilter(in); }
    @Override public HRCarFleetHistoryEventsFilter[] newArray(int size) { return new HRCarFleetHistoryEventsFilter[size]; }
  };
}
