/*
 * Records which kinds of car booking items a listing should include, pending requests and
 * reservations, with static factories for either kind or both.
 */
package com.renvalor.hrobjects.HCF;

public class HRCarBookingFilter {

  /**
   * Both flags start false, so a filter from the plain constructor selects nothing and
   * HRCarBookingLister returns an empty list for it. The include methods only set flags and never
   * clear them.
   */
  private boolean pendingRequestsIncluded = false;
  private boolean reservationsIncluded = false;

  public HRCarBookingFilter() {
  }

  public void includePendingRequests() {
    this.pendingRequestsIncluded = true;
  }

  public void includeReservations() {
    this.reservationsIncluded = true;
  }

  protected boolean okPendingRequests() {
    return this.pendingRequestsIncluded;
  }

  protected boolean okReservations() {
    return this.reservationsIncluded;
  }

  public static HRCarBookingFilter filterPendingRequests() {
    HRCarBookingFilter f = new HRCarBookingFilter();
    f.includePendingRequests();
    return f;
  }

  public static HRCarBookingFilter filterReservations() {
    HRCarBookingFilter f = new HRCarBookingFilter();
    f.includeReservations();
    return f;
  }

  public static HRCarBookingFilter filterAll() {
    HRCarBookingFilter f = new HRCarBookingFilter();
    f.includePendingRequests();
    f.includeReservations();
    return f;
  }
}
