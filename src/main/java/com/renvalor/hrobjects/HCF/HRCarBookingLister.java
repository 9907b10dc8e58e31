/*
 * Collects a driver's car booking items in a period, pending requests first and then reservations,
 * as the filter selects.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HCF.IHRCarBookingItem;
import com.renvalor.hrinterfaces.IHRSbjIdent;

import java.util.ArrayList;
import java.util.List;

public class HRCarBookingLister {

  public static List<IHRCarBookingItem> list(
      IHRSbjIdent driver,
      IHRDateRange period,
      HRCarBookingFilter filter,
      errorInfo errInfo) {

    List<IHRCarBookingItem> ret = new ArrayList<>();

    // Each source is queried only while errInfo reports no error, so an error on entry or from the
    // first query skips the rest.
    if (errInfo.isAllOk() && filter.okPendingRequests())
      ret.addAll(HRCarBookingRequest.listPendingRequests(driver, period, errInfo));

    if (errInfo.isAllOk() && filter.okReservations())
      ret.addAll(HRCarBookingReservation.listReservations(driver, period, errInfo));

    // On any error the partial list is discarded, so callers get either all selected items or
    // none.
    if (!errInfo.isAllOk())
      ret.clear();

    return ret;
  }
}
