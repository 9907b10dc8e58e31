package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREntityIdent;

import java.util.ArrayList;
import java.util.List;

/**
 * The timesheet events and the quantities of one day and entity combination; every quantity the
 * company fills in timesheets is there, new ones with value 0.
 */
public class HRTimesheetEventDayGroup {
  private final List<HRTimesheetEvent> timesheetEvents = new ArrayList<>();
  private final List<HRProductionQuantityItemData> quantityEvents = new ArrayList<>();

  /** The group of the event's day and entities (the event is a timesheet event or a quantity). */
  public static HRTimesheetEventDayGroup factoryByEvent(HRTimesheet timesheet, IZCalendarEvent event, errorInfo err) {
    return factoryByDateAndGroup(timesheet, event.getReferenceDate(), ((HRTimesheetCalendarItem) event).getEntitiesTuple(), err);
  }

  public static HRTimesheetEventDayGroup factoryByDateAndGroup(HRTimesheet timesheet, IHRDate date, HREntitiesTuple tuple, errorInfo err) {
    HRTimesheetEventDayGroup g = new HRTimesheetEventDayGroup();
    List<String> codes = new ArrayList<>();
    for (IHREntityIdent i : tuple.getIdents()) codes.add(i.getCode());
    if (timesheet.events != null)
      for (HRTimesheetEvent e : timesheet.events)
        if (e.date.isSameDate(date) && e.codes().equals(codes)) g.timesheetEvents.add(e);
    for (HRCompanyProductionQuantity q : HRProductionQuantityLister.getProductionQuantitiesTSH(timesheet.getEmpIdent(), err)) {
      HRProductionQuantityItemData found = null;
      if (timesheet.quantities != null)
        for (HRProductionQuantityItemData d : timesheet.quantities)
          if (d.getItemDate().isSameDate(date) && d.getQuantityId().equals(q.getQuantityId()) && d.codes().equals(codes)) found = d;
      if (found == null) {
        found = HRProductionQuantityItemData.create(timesheet.getEmpIdent(), date, q.getQuantityId());
        found.setEntitiesTuple(tuple);
      }
      g.quantityEvents.add(found);
    }
    return g;
  }

  public List<HRTimesheetEvent> getTimesheetEvents() { return timesheetEvents; }
  public List<HRProductionQuantityItemData> getQuantityEvents() { return quantityEvents; }

  /** Whether some quantity of the group has a value. */
  public boolean hasQuantitiesEvents() {
    for (HRProductionQuantityItemData q : quantityEvents) if (q.getQuantityValue() > 0) return true;
    return false;
  }
}
