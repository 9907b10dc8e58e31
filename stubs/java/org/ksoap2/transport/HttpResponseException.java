// Stand-in for ksoap2's HttpResponseException (ksoap2 is served by no registry): an HTTP status other than 200.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {
  private final int statusCode;

  public HttpResponseException(int statusCode) {
    this("HTTP " + statusCode, statusCode);
  }

  public HttpResponseException(String detailMessage, int statusCode) {
    super(detailMessage);
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
