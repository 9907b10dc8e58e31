package com.renvalor.hrinterfaces.GTL;

/** A row of worked hours of a timesheet or teamwork diary. */
public interface IHRTimesheetItemData {

  /** Kind of hours of the row; the HR code is stored and sent. */
  enum ItemKind {
    Ordinary("O"), Overtime("S"), Unknown("");

    private final String hr_code;

    ItemKind(String hrCode) { hr_code = hrCode; }

    public String getHRcode() { return hr_code; }

    /** Unknown codes give Unknown. */
    public static ItemKind fromHRcode(String hrCode) {
      for (ItemKind k : values()) if (k.hr_code.equals(hrCode)) return k;
      return Unknown;
    }
  }
}
