package com.renvalor.hrobjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRSbjInfo;

/**
 * Display data of a subject: its key, name and surname.
 */
public class HRSbjInfo implements IHRSbjInfo, Parcelable {
  private final IHRSbjIdent sbjIdent;
  private final String name;
  private final String surname;

  public HRSbjInfo(IHRSbjIdent sbjIdent, String name, String surname) {
    this.sbjIdent = sbjIdent;
    this.name = name;
    this.surname = surname;
  }

  @Override
  public String getFriendlyFullName(Context ctx) {
    if (StringUtilities.isEmpty(name) && StringUtilities.isEmpty(surname))
      return sbjIdent != null ? StringUtilities.emptyOrTrim(sbjIdent.getSubjectId()) : "";
    return ctx.getString(R.string.subject_friendly_full_name, StringUtilities.emptyOrTrim(name), StringUtilities.emptyOrTrim(surname)).trim();
  }

  @Override public int describeContents() { return 0; }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(sbjIdent.getCompanyId());
    dest.writeString(sbjIdent.getSubjectId());
    dest.writeString(name);
    dest.writeString(surname);
  }

  public static final Parcelable.Creator<HRSbjInfo> CREATOR = new Parcelable.Creator<HRSbjInfo>() {
    @Override
    public HRSbjInfo createFromParcel(Parcel in) {
      return new HRSbjInfo(new HRSbjIdent(in.readString(), in.readString()), in.readString(), in.readString());
    }

    @Override
    public HRSbjInfo[] newArray(int size) { return new HRSbjInfo[size]; }
  };
}
