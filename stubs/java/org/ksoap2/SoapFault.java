// Stand-in for ksoap2's SoapFault (ksoap2 is served by no registry): a fault that the server answered.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
  public String faultcode;
  public String faultstring;

  public SoapFault(String faultcode, String faultstring) {
    super(faultstring);
    this.faultcode = faultcode;
    this.faultstring = faultstring;
  }

  @Override
  public String getMessage() {
    return faultstring;
  }
}
