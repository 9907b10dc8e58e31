package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRPersonInfo;

/**
 * Teamwork minutes of an employee on a day still to assign (table gtl_tmw_arrears), for an entity
 * combination valid start_date..end_date; local_modified follows the request rows' codes.
 */
public class HRArrearsTMW extends HRColumnsDao {
  /** The entities of the row with their descriptions, set by the lister. */
  public HREntitiesTupleTMW tuple;
  private HRPersonInfo personInfo;

  public HRArrearsTMW() {
    super(getTableNameSTATIC(), 9, "company_id", "emp_id", "item_date", "ent_1", "ent_2", "ent_3", "ent_4", "ent_5", "ent_6",
        "start_date", "end_date", "minute", "local_modified");
  }

  public static String getTableNameSTATIC() { return "gtl_tmw_arrears"; }

  @Override protected HRArrearsTMW factoryNew() { return new HRArrearsTMW(); }

  /** Reads the name of the row's employee. */
  public boolean doLoadData(errorInfo err) {
    personInfo = HRUserManagedEmployeesGTL.getPersonInfo(new HREmpIdent(str("company_id"), str("emp_id")), err);
    return err.isAllOk();
  }

  public HRPersonInfo getPersonInfo() { return personInfo; }
}
