/*
 * Builds one SQL query from a HRCarFleetHistoryEventsFilter (user, date range, optional undated
 * events, type inclusion or exclusion, sort order) and collects every matching row as a new
 * HRCarFleetHistoryEvent.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lists the car history events of a user through a filter. */
public final class HRCarFleetHistoryEventsLister {
  private HRCarFleetHistoryEventsLister() {}

  public static List<IHRCarFleetHistoryEvent> getHistoryEvents(int userId, HRCarFleetHistoryEventsFilter filter, errorInfo err) {
    DbIteratorContainer c = new DbIteratorContainer();
    DbQuery q = c.getStmtIterate();
    StringBuilder sql = new StringBuilder(HRCarFleetHistoryEvent.T.select())
        .append("where user_id = ? and (event_date between ? and ?").append(filter.noDateEvents ? " or event_date = 0)" : ")");
    q.setParameter(userId, 0).setParameter(filter.dateRange.getStartDate(), 1).setParameter(filter.dateRange.getEndDate(), 2);
    int p = 3;
    List<String> shown = new ArrayList<>();
    for (Map.Entry<String, Boolean> e : filter.typeVisibility.entrySet())
      if (e.getValue() != filter.allTypes) {
        if (!filter.allTypes) shown.add("?");
        else sql.append(" and event_type <> ?");
        // Parameters go on from 3 in the same order the placeholders are appended, which keeps
        // both in line.
        q.setParameter(e.getKey(), p++);
      }
    if (!filter.allTypes) sql.append(" and event_type in (").append(String.join(", ", shown)).append(")");
    // orderBy 1 sorts newest first, and any other value sorts oldest first.
    c.setQryString(sql.append(" order by event_date").append(filter.orderBy == 1 ? " desc" : "").toString());
    List<IHRCarFleetHistoryEvent> res = new ArrayList<>();
    HRCarFleetHistoryEvent e;
    while ((e = (HRCarFleetHistoryEvent) new HRCarFleetHistoryEvent().iterateOnNew(c, err)) != null) res.add(e);
    return res;
  }
}
