package com.renvalor.hrobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.Objects;

/**
 * Key of an employee; equal to any IHREmpIdent with the same company and employee id, so it can
 * key maps and sets.
 */
public class HREmpIdent implements IHREmpIdent {
  private final String companyId;
  private final String empId;

  public HREmpIdent(String companyId, String empId) {
    this.companyId = companyId;
    this.empId = empId;
  }

  /** The key with empty company and employee id. */
  public static HREmpIdent empty() {
    return new HREmpIdent("", "");
  }

  @Override public String getCompanyId() { return companyId; }
  @Override public String getEmpId() { return empId; }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof IHREmpIdent)) return false;
    IHREmpIdent other = (IHREmpIdent) o;
    return Objects.equals(companyId, other.getCompanyId()) && Objects.equals(empId, other.getEmpId());
  }

  @Override
  public int hashCode() {
    return Objects.hash(companyId, empId);
  }

  @Override public int describeContents() { return 0; }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(companyId);
    dest.writeString(empId);
  }

  public static final Parcelable.Creator<HREmpIdent> CREATOR = new Parcelable.Creator<HREmpIdent>() {
    @Override
    public HREmpIdent createFromParcel(Parcel in) { return new HREmpIdent(in.readString(), in.readString()); }

    @Override
    public HREmpIdent[] newArray(int size) { return new HREmpIdent[size]; }
  };
}
