/*
 * Pairs a subject with one employee identity, for lists that are filtered and sorted by employee.
 * Identity is the employee alone: equals and hashCode look only at the employee ident. Formatting
 * builds display text from the subject's friendly name and the ident's ids, and the filter targets
 * reuse that text. The object travels in a Parcel, with the subject written first and the ident
 * second.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRSbjInfo;

import java.util.Objects;

/**
 * A subject together with one of its employees.
 */
public class HRPersonInfo implements IHRPersonInfo, IFilterableItem {
  private final HRSbjInfo sbjInfo;
  private final IHREmpIdent empIdent;

  public HRPersonInfo(HRSbjInfo sbjInfo, IHREmpIdent empIdent) {
    this.sbjInfo = sbjInfo;
    this.empIdent = empIdent;
  }

  /** True when p is given and knows both its subject and its employee. */
  public static boolean isSbjEmpAllOk(IHRPersonInfo p) {
    return isSbjEmpAllOk(p, false);
  }

  /** With strict, the employee's company and employee id must also be filled. */
  public static boolean isSbjEmpAllOk(IHRPersonInfo p, boolean strict) {
    // Without strict, this is the person's own check that both parts are present; strict also
    // requires non-empty company and employee ids.
    if (p == null || !p.isSbjEmpAllOk()) return false;
    IHREmpIdent ident = p.getEmpInfo().getEmpIdent();
    return !strict || (!StringUtilities.isEmpty(ident.getCompanyId()) && !StringUtilities.isEmpty(ident.getEmpId()));
  }

  @Override
  public boolean isSbjEmpAllOk() {
    return sbjInfo != null && empIdent != null;
  }

  @Override public IHRSbjInfo getSbjInfo() { return sbjInfo; }

  /** The same employee is the same person. */
  @Override
  public boolean equals(Object o) {
    // The subject is ignored, so two persons with the same employee and different subjects are
    // equal; two with no employee are also equal.
    return o instanceof HRPersonInfo && Objects.equals(empIdent, ((HRPersonInfo) o).empIdent);
  }

  /**
   * Hashes the same field equals compares, so equal persons share a hash.
   */
  @Override public int hashCode() { return Objects.hashCode(empIdent); }

  @Override
  public IHREmployee getEmpInfo() {
    // Builds a new IHREmployee lambda around the ident on each call, or returns null when there is
    // no ident.
    return empIdent == null ? null : () -> empIdent;
  }

  @Override
  public String getFormattedEmployee(Context ctx, boolean withEmpId) {
    String name = sbjInfo != null ? sbjInfo.getFriendlyFullName(ctx) : "";
    // With withEmpId the friendly name is combined with the employee id through a string resource;
    // a missing subject gives an empty name.
    return withEmpId && empIdent != null ? ctx.getString(R.string.person_employee_with_id, name, empIdent.getEmpId()) : name;
  }

  @Override
  public String getFormattedCompany(Context ctx, boolean withLabel) {
    String company = empIdent != null ? StringUtilities.emptyOrTrim(empIdent.getCompanyId()) : "";
    // The company id is trimmed, with "" when there is no employee, before the optional label is
    // applied.
    return withLabel ? ctx.getString(R.string.person_company_label, company) : company;
  }

  /**
   * Plain filtering matches on the employee id only.
   */
  @Override public String getFilterTarget() { return empIdent != null ? empIdent.getEmpId() : ""; }

  @Override
  public String getFilterTarget(Context ctx) {
    // Context filtering matches the name with its employee id and the bare company id, joined by a
    // space.
    return getFormattedEmployee(ctx, true) + " " + getFormattedCompany(ctx, false);
  }

  @Override public int describeContents() { return 0; }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(sbjInfo, flags);
    dest.writeParcelable(empIdent, flags);
  }

  public static final Parcelable.Creator<HRPersonInfo> CREATOR = new Parcelable.Creator<HRPersonInfo>() {
    @Override
    public HRPersonInfo createFromParcel(Parcel in) {
      ClassLoader cl = HRPersonInfo.class.getClassLoader();
      // Java evaluates arguments left to right, so the subject is read before the ident, matching
      // the order writeToParcel used.
      return new HRPersonInfo(in.readParcelable(cl), in.readParcelable(cl));
    }

    @Override
    public HRPersonInfo[] newArray(int size) { return new HRPersonInfo[size]; }
  };
}
