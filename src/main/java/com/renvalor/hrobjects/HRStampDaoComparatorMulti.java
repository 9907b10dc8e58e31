package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;

import java.util.Comparator;

/**
 * Orders the stamps of several employees by date, time of day, then employee (company and
 * employee id); each order is 1 ascending or -1 descending.
 */
public class HRStampDaoComparatorMulti implements Comparator<IHRStamp> {
  private final int dateOrder;
  private final int timeOrder;
  private final int empOrder;

  public HRStampDaoComparatorMulti(int dateOrder, int timeOrder, int empOrder) {
    this.dateOrder = dateOrder;
    this.timeOrder = timeOrder;
    this.empOrder = empOrder;
  }

  @Override
  public int compare(IHRStamp a, IHRStamp b) {
    int c = a.getItemDate().compareTo(b.getItemDate());
    if (c != 0) return c * dateOrder;
    c = HRStampComparatorMixedSingleEmp.compareTimes(a.getItemTime(), b.getItemTime());
    return c != 0 ? c * timeOrder : emp(a.getPersonInfo()).compareTo(emp(b.getPersonInfo())) * empOrder;
  }

  private static String emp(IHRPersonInfo p) {
    return p == null || p.getEmpInfo() == null ? "" : p.getEmpInfo().getEmpIdent().getCompanyId() + "/" + p.getEmpInfo().getEmpIdent().getEmpId();
  }
}
