package com.renvalor.zobjects.webservices;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

/**
 * Stores a web-service reply into the database. The subclass calls this first and stores nothing
 * if it reported an error (no reply, or a KO reply).
 */
public abstract class ZWebServiceParser<R extends IZWebServiceResponse> {

  public void parseResponse(R response, DbSyncContext syncContext, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    if (response == null)
      error.addError("no web-service reply to store");
    else if (response.KO())
      error.addError(response.getErrorItem());
  }
}
