package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRCarFleet;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects the cars referenced by the rows of a full download of a table, then deletes the fleet
 * cars of the same companies that no row of that table references any more.
 */
public class HRCarFleetIdentSyncHelper {
  private final DbSyncContext ctx;
  private final String table;
  private final Set<HRCarFleetIdent> idents = new HashSet<>();

  public HRCarFleetIdentSyncHelper(DbSyncContext ctx, String table) {
    this.ctx = ctx;
    this.table = table;
  }

  public void AddCarIdent(HRCarFleetIdent ident) {
    if (!ident.carId.isEmpty()) idents.add(ident);
  }

  /** Cars still referenced elsewhere (requests or reservations) are kept. */
  public void Sync() {
    errorInfo err = new errorInfo();
    Set<String> companies = new HashSet<>();
    for (HRCarFleetIdent i : idents) companies.add(i.companyId);
    DbStatement st = new DbStatement();
    for (String company : companies) {
      st.setSqlString("delete from " + HRCarFleet.getTableNameSTATIC() + " where company_id = ? and sync_stamp < ?"
          + " and not exists (select 1 from " + table + " r where r.company_id = ? and r.car_id = "
          + HRCarFleet.getTableNameSTATIC() + ".car_id)");
      st.bind(company, 1, err).bind(ctx.getSyncLevel(err), 2, err).bind(company, 3, err).executeUpdateDelete(err);
    }
  }
}
