package com.renvalor.hrinterfaces.GTL;

/** A timesheet event: the ordinary and overtime hours of an entity combination on a day. */
public interface IHRTimesheetEvent {

  /** How hours are entered: not at all, as a from-to interval, or as a quantity of time. */
  enum HoursMode {
    NONE(0), INTERVAL_MODE(1), QUANTITY_MODE(2);

    private final int code;

    HoursMode(int code) { this.code = code; }

    /** Unknown codes give NONE. */
    public static HoursMode fromCode(int code) {
      for (HoursMode m : values()) if (m.code == code) return m;
      return NONE;
    }
  }
}
