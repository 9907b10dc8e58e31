/*
 * Maps an expense type as set for one employee, with flags for how its document and amount are
 * entered and a view order. doList passes a blank prototype to listFor to load all types of the
 * employee.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.List;

/** Expense type as granted to an employee, with how its documents and amounts are entered. */
public class HRExpenseTypeHTR extends HTREmployeeItemDao implements IHRExpenseTypeHTR {
  /**
   * Indexes follow this list, from 5 is_allowed up to 10 view_order; the getters below read by
   * these positions.
   */
  static final Table T = new Table("htr_expense_types", 4, 4, "view_order, description",
      "company_id", "", "type_id", "", "emp_company_id", "", "emp_id", "", "description", "", "is_allowed", false,
      "has_editable_type_doc", false, "default_document_type", "", "has_fixed_amount", false, "has_detection", false,
      "view_order", 0);

  @Override protected Table table() { return T; }

  public static List<HRExpenseTypeHTR> doList(IHREmpIdent emp, errorInfo err) {
    return listFor(new HRExpenseTypeHTR(), emp, err);
  }

  public String getTypeId() { return str(1); }
  public boolean isAllowed() { return flag(5); }
  public boolean getHasEditableTypeDoc() { return flag(6); }
  public String getDefaultDocumentType() { return str(7); }
  public boolean getHasFixedAmount() { return flag(8); }
  public boolean getHasDetection() { return flag(9); }
  public int getViewOrder() { return num(10); }

  @Override
  public HrHtrData.HTRExpenseTypeIdent getExpenseTypeIdent() {
    // Built from company_id and type_id only, so rows of different employees for one type share
    // the same ident.
    return HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(str(0)).setTypeId(str(1)).build();
  }
}
