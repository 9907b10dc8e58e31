package com.renvalor.zobjects.webservices;

import com.google.protobuf.GeneratedMessageV3;

/**
 * Protobuf reply of a "Z" web service: the raw text is decoded with decodeAsProtobufByteArray, parsed
 * by the client and kept with writePayload.
 */
public abstract class ZWebServiceResponseProtobuf<T extends GeneratedMessageV3> extends ZWebServiceResponse {
  private T payload;

  public void writePayload(T payload) {
    this.payload = payload;
  }

  public T getPayload() {
    return payload;
  }

  @Override
  String getDumpFileExtension() {
    return ".txt";
  }

  @Override
  public String toString() {
    return String.valueOf(payload);
  }
}
