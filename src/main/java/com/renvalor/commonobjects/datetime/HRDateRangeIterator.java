/*
 * Keeps the next date to hand out and a fixed end, advancing one day per call with addDays until
 * the returned date is no longer before the end.
 */
package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a date range day by day, both ends included; an inconsistent range gives no days.
 */
public class HRDateRangeIterator implements Iterator<IHRDate> {

  private IHRDate next;
  private final IHRDate end;

  public HRDateRangeIterator(IHRDateRange range) {
    boolean ok = range != null && range.isConsistent() == 0;
    next = ok ? range.getStartDate() : null;
    end = ok ? range.getEndDate() : null;
  }

  @Override
  public boolean hasNext() {
    return next != null;
  }

  @Override
  public IHRDate next() {
    if (next == null) throw new NoSuchElementException();
    IHRDate current = next;
    // Reaching the end date clears next, so a one-day range yields exactly one date.
    next = current.before(end) ? current.addDays(1) : null;
    return current;
  }
}
