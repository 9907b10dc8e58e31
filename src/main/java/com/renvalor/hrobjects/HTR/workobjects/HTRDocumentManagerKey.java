/*
 * Identifies a document manager by company, employee and manager id. equals and hashCode use the
 * same three fields, so keys can serve in hash maps and in HTRDocumentManager.equals. Only another
 * HTRDocumentManagerKey can be equal.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerIdent;

import java.util.Objects;

/** Key of a document manager: employee and manager id (negative for local drafts). */
public class HTRDocumentManagerKey implements IHTRDocumentManagerIdent {
  final String companyId, empId;
  final int managerId;

  public HTRDocumentManagerKey(String companyId, String empId, int managerId) {
    this.companyId = companyId;
    this.empId = empId;
    this.managerId = managerId;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof HTRDocumentManagerKey)) return false;
    HTRDocumentManagerKey k = (HTRDocumentManagerKey) o;
    return managerId == k.managerId && companyId.equals(k.companyId) && empId.equals(k.empId);
  }

  @Override
  public int hashCode() { return Objects.hash(companyId, empId, managerId); }
}
