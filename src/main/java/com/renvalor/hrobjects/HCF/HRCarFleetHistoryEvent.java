/*
 * A row of hcf_history_events read through getters by column position in T: 4 car_description, 5
 * event_type, 6 event_date, 7 description. HRCarFleetHistoryEventsLister fills these rows with a
 * query built on the same T.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import com.renvalor.hrobjects.HRTableDao;

/** An event of the history of a car the user drives, downloaded with the car bookings. */
public class HRCarFleetHistoryEvent extends HRTableDao implements IHRCarFleetHistoryEvent {
  /**
   * event_date defaults to the zero date, and the lister treats event_date = 0 as an event without
   * date.
   */
  static final Table T = new Table("hcf_history_events", 2, 1, "event_date",
      "user_id", 0, "event_id", 0, "company_id", "", "car_id", "", "car_description", "", "event_type", "",
      "event_date", HRDate.zero(), "description", "");

  @Override protected Table table() { return T; }

  public static String getTableNameSTATIC() { return T.getName(); }

  @Override public String getCarDescription() { return str(4); }
  @Override public String getEventType() { return str(5); }
  @Override public IHRDate getEventDate() { return date(6); }
  @Override public String getDescription() { return str(7); }
}
