/*
 * Holds a subject's display data, built either from given values or by reading the subjects table
 * by company and subject id. It travels between Android components as a Parcelable: writeToParcel
 * and CREATOR must agree on the order of five strings. getFriendlyFullName formats name and
 * surname through a string resource and falls back to the subject id when both are empty.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbSelect;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRSbjInfo;

/**
 * Display data of a subject: its key, name, surname and mobile phone.
 */
public class HRSbjInfo implements IHRSbjInfo, Parcelable {
  private final IHRSbjIdent sbjIdent;
  private final String name;
  private final String surname;
  /**
   * Not final because the three-argument constructor leaves it empty and CREATOR assigns it after
   * construction.
   */
  private String mobilePhone = "";

  public HRSbjInfo(IHRSbjIdent sbjIdent, String name, String surname) {
    this.sbjIdent = sbjIdent;
    this.name = name;
    this.surname = surname;
  }

  /** Reads the subject from the subjects table; an unknown subject has empty values. */
  public HRSbjInfo(IHRSbjIdent sbjIdent) {
    this.sbjIdent = sbjIdent;
    DbSelect sel = DbContext.get().createSelect();
    sel.setSqlString("select name, surname, mobile_phone from subjects where company_id = ? and subject_id = ?");
    // Parameters of this select are indexed from 0.
    sel.setParameter(sbjIdent.getCompanyId(), 0).setParameter(sbjIdent.getSubjectId(), 1);
    // Query errors go to a throwaway errorInfo and only the boolean result is used, so any false
    // result leaves all three values empty.
    boolean found = sel.select(new errorInfo());
    name = found ? sel.getValue(0, "") : "";
    surname = found ? sel.getValue(1, "") : "";
    mobilePhone = found ? sel.getValue(2, "") : "";
  }

  public String getMobilePhone() { return mobilePhone; }

  @Override
  public String getFriendlyFullName(Context ctx) {
    // With both name parts empty the trimmed subject id is shown instead, and an empty string when
    // there is no key at all.
    if (StringUtilities.isEmpty(name) && StringUtilities.isEmpty(surname))
      return sbjIdent != null ? StringUtilities.emptyOrTrim(sbjIdent.getSubjectId()) : "";
    // Each part is trimmed and then the whole result, so a missing name or surname leaves no
    // spaces at the edges of the formatted text.
    return ctx.getString(R.string.subject_friendly_full_name, StringUtilities.emptyOrTrim(name), StringUtilities.emptyOrTrim(surname)).trim();
  }

  @Override public int describeContents() { return 0; }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes five strings, and CREATOR must read them back in exactly this order.
    dest.writeString(sbjIdent.getCompanyId());
    dest.writeString(sbjIdent.getSubjectId());
    dest.writeString(name);
    dest.writeString(surname);
    dest.writeString(mobilePhone);
  }

  public static final Parcelable.Creator<HRSbjInfo> CREATOR = new Parcelable.Creator<HRSbjInfo>() {
    @Override
    public HRSbjInfo createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so the four reads take company id, subject id,
      // name and surname in the order they were written.
      HRSbjInfo info = new HRSbjInfo(new HRSbjIdent(in.readString(), in.readString()), in.readString(), in.readString());
      // The fifth string is the mobile phone, set directly because no constructor takes it.
      info.mobilePhone = in.readString();
      return info;
    }

    @Override
    public HRSbjInfo[] newArray(int size) { return new HRSbjInfo[size]; }
  };
}
