package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerIdent;
import com.renvalor.hrobjects.R;

/** Builds the document managers from their keys. */
public class HTRFactory {
  private HTRFactory() {}

  /** The manager of the key read from the database; null (and an error) when it is not there. */
  public static IHTRDocumentManagerBO factoryFromKey(IHTRDocumentManagerIdent key, errorInfo err) {
    HTRDocumentManager m = key instanceof HTRDocumentManagerKey ? new HTRDocumentManager((HTRDocumentManagerKey) key) : null;
    if (m != null && m.getByPrimaryKey(err)) return m;
    if (err.isAllOk()) err.addError(new errorItem().setNativeErrorMessageId(R.string.htr_document_not_found));
    return null;
  }
}
