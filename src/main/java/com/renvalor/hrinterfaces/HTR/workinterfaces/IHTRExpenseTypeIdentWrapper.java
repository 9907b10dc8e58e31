package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/** An object that carries an expense type key. */
public interface IHTRExpenseTypeIdentWrapper {
  HrHtrData.HTRExpenseTypeIdent getProto();
}
