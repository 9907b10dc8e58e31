package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;

import java.util.Comparator;

/**
 * Orders persons of several employees by company, then employee id; order is 1 ascending or -1
 * descending. Persons without an employee come first.
 */
public class HRPersonInfoComparatorMulti implements Comparator<IHRPersonInfo> {
  private final int order;

  public HRPersonInfoComparatorMulti(int order) {
    this.order = order;
  }

  @Override
  public int compare(IHRPersonInfo a, IHRPersonInfo b) {
    IHREmpIdent x = emp(a), y = emp(b);
    if (x == null || y == null) return (x == null ? (y == null ? 0 : -1) : 1) * order;
    int c = x.getCompanyId().compareTo(y.getCompanyId());
    return (c != 0 ? c : x.getEmpId().compareTo(y.getEmpId())) * order;
  }

  private static IHREmpIdent emp(IHRPersonInfo p) {
    return p == null || p.getEmpInfo() == null ? null : p.getEmpInfo().getEmpIdent();
  }
}
