/*
 * Wraps an HREmployeeIdent protobuf message for ObjectListParameterProtobuf. factoryFromEmpIdent
 * builds that message from the company id and employee id of an IHREmpIdent.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.zobjects.webservices.ObjectListParameterProtobuf;

/**
 * An employee identifier as a protobuf message (null: no employee).
 */
public class HREmpIdentWrapper implements ObjectListParameterProtobuf.IProtoWrapper<HrEmployee.HREmployeeIdent> {
  private final HrEmployee.HREmployeeIdent proto;

  public HREmpIdentWrapper(HrEmployee.HREmployeeIdent proto) {
    this.proto = proto;
  }

  public static HREmpIdentWrapper factoryFromEmpIdent(IHREmpIdent empIdent) {
    // Generated protobuf setters throw NullPointerException on a null string, so both ids must be
    // non-null.
    return new HREmpIdentWrapper(HrEmployee.HREmployeeIdent.newBuilder()
        .setCompanyId(empIdent.getCompanyId()).setEmployeeId(empIdent.getEmpId()).build());
  }

  @Override
  public HrEmployee.HREmployeeIdent getProto() {
    return proto;
  }
}
