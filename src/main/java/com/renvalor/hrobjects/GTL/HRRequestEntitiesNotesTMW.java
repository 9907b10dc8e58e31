package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;

/**
 * The notes of an entity combination of a teamwork diary on a day (table gtl_tmw_entities_notes);
 * web-service rows ("note_tw"): company_id, item_date (ISO), ent_1..ent_6, notes.
 */
public class HRRequestEntitiesNotesTMW extends HRColumnsDao {
  public HRRequestEntitiesNotesTMW() {
    super(getTableNameSTATIC(), 8, "company_id", "item_date", "ent_1", "ent_2", "ent_3", "ent_4", "ent_5", "ent_6", "notes");
  }

  public static String getTableNameSTATIC() { return "gtl_tmw_entities_notes"; }

  @Override protected HRRequestEntitiesNotesTMW factoryNew() { return new HRRequestEntitiesNotesTMW(); }

  /** Takes a web-service row, keeping the sync stamp already set. */
  public void fromWebServiceValues(JSONObjectExt o) throws org.json.JSONException {
    values.clear();
    super.fromWebServiceValues(o);
    set("item_date", o.getHRDate("item_date").toDbField());
  }

  /** Deletes the notes of the request's company and main entity in its period. */
  public static void deleteByRequest(IHRRequestTMW request, errorInfo err) {
    if (!err.isAllOk()) return;
    DbStatement st = new DbStatement();
    st.setSqlString("delete from gtl_tmw_entities_notes where company_id = ? and ent_" + request.getEntityTypeId().getHRcode()
        + " = ? and item_date between ? and ?");
    st.bind(request.getCompanyId(), 1, err).bind(request.getEntityValue(), 2, err).bind(request.getStartDate(), 3, err)
        .bind(request.getEndDate(), 4, err);
    st.executeUpdateDelete(err);
  }
}
