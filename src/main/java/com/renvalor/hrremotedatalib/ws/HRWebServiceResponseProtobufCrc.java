package com.renvalor.hrremotedatalib.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.zobjects.webservices.ZWebServiceResponseProtobuf;

/**
 * Protobuf reply of an HR mobile web service; its outcome is the WebServiceResponseCrc header the
 * subclass extracts from the payload. A reply without payload is KO.
 */
public abstract class HRWebServiceResponseProtobufCrc<T extends GeneratedMessageV3> extends ZWebServiceResponseProtobuf<T> {

  protected abstract WebServiceResponses.WebServiceResponseCrc extractWebServiceResponseCrc(T proto);

  private WebServiceResponses.WebServiceResponseCrc header() {
    T payload = getPayload();
    return payload != null ? extractWebServiceResponseCrc(payload) : WebServiceResponses.WebServiceResponseCrc.getDefaultInstance();
  }

  @Override
  public boolean KO() {
    return !"OK".equals(header().getResult());
  }

  @Override
  public String getErrorCodeString() {
    return header().getErrorCode();
  }

  @Override
  public String getErrorDescription() {
    return header().getErrorDescription();
  }
}
