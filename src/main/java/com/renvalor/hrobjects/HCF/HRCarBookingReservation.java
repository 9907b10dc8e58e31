/*
 * Stores car reservations from the server in car_booking_reservations and reads them back for a
 * driver as IHRCarBookingItem. processWebServiceResponse replaces one row per JSON item and stamps
 * each with the sync stamp. On a full download it then deletes the rows with an older stamp.
 * listReservations selects the rows that overlap a date range, and load looks up the car, garages
 * and city of each. The getters then give names and descriptions from those objects, or empty
 * strings or null when a lookup found nothing.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HCF.IHRCarBookingItem;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRTableDao;
import com.renvalor.zinterfaces.dms.IZDms;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A confirmed booking of a fleet car (the fleet office's answer to a request), downloaded with the
 * requests in the array "car_booking_reservations".
 */
public class HRCarBookingReservation extends HRTableDao implements IHRCarBookingItem {
  public static final String JSON_ARRAY = "car_booking_reservations";

  /**
   * The getters read columns by their position in this list, counting from 0 for reservation_id: 3
   * company_id, 4 car_id, 5 pickup, 6 pickup garage, 7 return, 8 return garage, 9 country, 10
   * city, 11 passengers, 12 has_attachments, 13 req_status.
   */
  static final Table T = new Table("car_booking_reservations", 1, 0, "pickup_datetime",
      "reservation_id", 0, "sbj_company_id", "", "subject_id", "", "company_id", "", "car_id", "",
      "pickup_datetime", HRDateTime.zero(), "pickup_garage_id", "", "return_datetime", HRDateTime.zero(),
      "return_garage_id", "", "country_id", "", "city_id", "", "passengers", "", "has_attachments", false, "req_status", IHRRequest.RequestStatus.Approved.getHRcodeHRW());

  /**
   * Filled only by load. They stay null for a reservation not read through listReservations.
   */
  private HRCarFleet car;
  private HRGarage pickupGarage, returnGarage;
  private HRCity city;

  @Override protected Table table() { return T; }

  public static String getTableNameSTATIC() { return T.getName(); }

  /** The reservations of the driver overlapping range, by pickup. */
  public static List<HRCarBookingReservation> listReservations(IHRSbjIdent driver, IHRDateRange range, errorInfo err) {
    List<HRCarBookingReservation> res = new ArrayList<>();
    DbIteratorContainer c = new DbIteratorContainer();
    // Overlap test: pickup before midnight after the range's last day, and return at or after
    // midnight of its first day. For a range of days 10 to 12, a booking from day 12 18:00 to day
    // 14 is listed, while one returning on day 9 at 23:00 is not.
    c.setQryString(T.select() + "where sbj_company_id = ? and subject_id = ? and pickup_datetime < ? and return_datetime >= ?"
        + " order by pickup_datetime");
    c.getStmtIterate().setParameter(driver.getCompanyId(), 0).setParameter(driver.getSubjectId(), 1)
        .setParameter(range.getEndDate().addDays(1).addTime(HRTime.zero()), 2).setParameter(range.getStartDate().addTime(HRTime.zero()), 3);
    HRCarBookingReservation r;
    // iterateOnNew returns null after the last row or on an error. A new object per row keeps the
    // list entries separate.
    while ((r = (HRCarBookingReservation) new HRCarBookingReservation().iterateOnNew(c, err)) != null) {
      r.load(err);
      res.add(r);
    }
    return res;
  }

  private void load(errorInfo err) {
    car = new HRCarFleet();
    car.setKey(str(3), str(4));
    // A car not found locally becomes null, so the car getters give an empty name, empty plate and
    // no photo.
    if (!car.getByPrimaryKey(err)) car = null;
    pickupGarage = garage(str(6), err);
    returnGarage = garage(str(8), err);
    // The city is looked up by country id (column 9) and city id (column 10).
    city = HRCity.getCityById(str(9), str(10), err);
  }

  private static HRGarage garage(String id, errorInfo err) {
    HRGarage g = new HRGarage();
    g.setGarageId(id);
    // Null when the garage is not stored, which makes the garage description getters return an
    // empty string.
    return g.getByPrimaryKey(err) ? g : null;
  }

  /** Replaces the reservations of the array; a full download (METHOD_DOWNLOAD) purges the others. */
  public void processWebServiceResponse(JSONObjectExt result, short method, boolean lastArray, DbSyncContext ctx,
      errorInfo err) throws JSONException {
    JSONArray items = result.optJSONArray(JSON_ARRAY);
    ctx.setSyncStamp(this);
    for (int i = 0; items != null && i < items.length() && err.isAllOk(); i++) {
      emptyValues();
      // Set again after each emptyValues, so every replaced row carries the current stamp.
      ctx.setSyncStamp(this);
      fromWebServiceValues(items.getJSONObject(i));
      doReplace(err);
    }
    // After a full download, rows not in the array keep an older stamp and are purged. Other
    // methods keep them. Nothing is purged if any row failed.
    if (method == HRBidirectionalQueuableDao.METHOD_DOWNLOAD && err.isAllOk()) {
      DbStatement st = new DbStatement();
      st.setSqlString("delete from " + T.getName() + " where sync_stamp < ?");
      st.bind(ctx.getSyncLevel(err), 1, err).executeUpdateDelete(err);
    }
  }

  @Override public String getCompanyId() { return str(3); }
  @Override public boolean isRequestObj() { return false; }
  @Override public boolean isReservationObj() { return true; }
  @Override public String getCarId() { return str(4); }
  @Override public String getCarName() { return car != null ? car.getCarName() : ""; }
  @Override public String getCarLicensePlate() { return car != null ? car.getLicensePlate() : ""; }
  @Override public byte[] getCarPhoto() { return car != null ? car.getCarPhoto() : null; }
  @Override public IZDms getCarPhotoDms() { return car != null ? car.getCarPhotoDms() : null; }
  /** The status the fleet office gives the reservation (server code), Approved when it sends none. */
  @Override public IHRRequest.RequestStatus getReqStatus() { return IHRRequest.RequestStatus.fromHRcodeHRW(str(13)); }
  @Override public boolean hasAttachments() { return flag(12); }
  @Override public IHRDateTime getPickupDatetime() { return dateTime(5); }
  @Override public String getPickupGarageId() { return str(6); }
  @Override public String getPickupGarageDesc() { return pickupGarage != null ? pickupGarage.getDescription() : ""; }
  @Override public IHRDateTime getReturnDatetime() { return dateTime(7); }
  @Override public String getReturnGarageDesc() { return returnGarage != null ? returnGarage.getDescription() : ""; }
  @Override public String getReturnGarageId() { return str(8); }
  /**
   * A new identity object is built on each call from columns 1 and 2.
   */
  @Override public IHRSbjIdent getSbjIdent() { return new HRSbjIdent(str(1), str(2)); }
  @Override public boolean hasError() { return false; }
  @Override public boolean hasWarning() { return false; }
  /**
   * An empty passengers column means no passengers.
   */
  @Override public boolean hasPassengers() { return !str(11).isEmpty(); }
  @Override public String getCityDesc() { return city != null ? city.getDescription() : ""; }
}
