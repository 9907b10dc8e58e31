package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployeeReason;

import java.util.ArrayList;
import java.util.List;

/**
 * A reason of an employee forced by an entity value (table gtl_employee_entity_reasons): hours on
 * that entity take one of its forced reasons; usage "O", "S" or empty (both) as for reasons.
 */
public class HREmployeeEntityReason extends HRColumnsDao {
  public HREmployeeEntityReason() {
    super(getTableNameSTATIC(), 5, "company_id", "emp_id", "entity_type_id", "entity_value", "reason_id", "description", "usage");
  }

  public static String getTableNameSTATIC() { return "gtl_employee_entity_reasons"; }

  @Override protected HREmployeeEntityReason factoryNew() { return new HREmployeeEntityReason(); }

  /** The forced reason as an employee reason. */
  public HREmployeeReason getReason() {
    HREmployeeReason r = new HREmployeeReason();
    r.setHREmpIdent(new HREmpIdent(str("company_id"), str("emp_id")));
    r.setHrReasonId(str("reason_id"));
    r.set("description", str("description"));
    r.set("usage", str("usage"));
    return r;
  }

  /** The reasons forced by the item's values of the manager's entity types, for the item's usage, each reason once. */
  public static List<HREmployeeEntityReason> list(HREntitiesMgr entitiesMgr, HRTimesheetItemData item, errorInfo err) {
    List<HREmployeeEntityReason> res = new ArrayList<>();
    IHREmpIdent emp = item.getHREmpIdent();
    for (HREntitiesMgr.EntityItem e : entitiesMgr.getEntities()) {
      IHREntity.EntityType type = e.getType();
      String value = item.getEntityByType(type);
      if (type == null || value.isEmpty()) continue;
      DbIteratorContainer it = new DbIteratorContainer();
      it.setQryString(new HREmployeeEntityReason().getSelectString() + "where company_id = ? and emp_id = ? and entity_type_id = ?"
          + " and entity_value = ? and (usage is null or usage = '' or usage = ?) order by description");
      it.getStmtIterate().setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1).setParameter(type.getHRcode(), 2)
          .setParameter(value, 3).setParameter(item.getTimesheetUsage().getHRcode(), 4);
      HREmployeeEntityReason proto = new HREmployeeEntityReason(), row;
      while ((row = (HREmployeeEntityReason) proto.iterateOnNew(it, err)) != null) {
        boolean known = false;
        for (HREmployeeEntityReason r : res) known |= r.str("reason_id").equals(row.str("reason_id"));
        if (!known) res.add(row);
      }
    }
    return res;
  }
}
