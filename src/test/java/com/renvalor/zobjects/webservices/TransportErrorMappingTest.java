/*
 * Tests how login, service and SOAP errors end up as typed error items in an errorInfo. The login
 * helper runs the password login service against a given URL and returns the errorInfo it filled,
 * so each case reads its result from the first error item. Cases cover a good login, a wrong
 * password, an unknown service name, a rejected connection test, a stopped server and a SOAP fault
 * qualified directly.
 */
package com.renvalor.zobjects.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonwslib.WebServiceErrorHandling;
import com.renvalor.hr.hrworkflow.StubServerRule;
import com.renvalor.hrobjects.webservices.HRWS_ERM_PasswordLogin;
import com.renvalor.hrobjects.wsroutines.HRwsERMConnectionTestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransportErrorMappingTest {

  @Rule public StubServerRule stub = new StubServerRule();

  /**
   * Builds credentials in domain PROD and returns the errorInfo the service filled, since errors
   * are read from it, not caught.
   */
  private errorInfo login(String url, String user, String password) {
    UserCredentials credentials = new UserCredentials();
    credentials.setUsername(user);
    credentials.setPassword(password);
    credentials.setDomain("PROD");
    errorInfo err = new errorInfo();
    new HRWS_ERM_PasswordLogin().ExecuteService(url, credentials, err);
    return err;
  }

  @Test
  public void serverAnswersAreMappedToTheirErrorTypes() {
    assertTrue(login(stub.server.getBaseUrl(), "mrossi", "demo123").isAllOk());

    errorInfo wrong = login(stub.server.getBaseUrl(), "mrossi", "nope");
    // A wrong password reaches the server and comes back as WrongCredentials.
    assertEquals(IErrorItem.errorType.WebService_WrongCredentials, wrong.getFirstErrorItem().getErrorType());

    errorInfo missing = new errorInfo();
    // A service name the stub does not serve.
    SPWebService unknown = new SPWebService("usws_nosuchservice");
    unknown.setBaseUrl(stub.server.getBaseUrl());
    unknown.ExecuteService(missing);
    assertEquals(IErrorItem.errorType.WebService_TransportProtocolError_ClientSide, missing.getFirstErrorItem().getErrorType());
    // The error number holds the HTTP status, 404 for the missing endpoint.
    assertEquals(404, missing.getFirstErrorItem().getErrorNumber());

    errorInfo badEnvironment = new errorInfo();
    // The connection test with "NOPE" returns a Logical error carrying the server's number 1011.
    new HRwsERMConnectionTestClient(stub.server.getBaseUrl(), "NOPE").ExecuteService(badEnvironment);
    assertEquals(IErrorItem.errorType.Logical, badEnvironment.getFirstErrorItem().getErrorType());
    assertEquals(1011, badEnvironment.getFirstErrorItem().getErrorNumber());
  }

  @Test
  public void anUnreachableServerCanBeRetriedAndMeansOffline() {
    // URL is read while the server still runs, then reused once it is stopped.
    String url = stub.server.getBaseUrl();
    stub.server.stop();
    errorItem item = login(url, "mrossi", "demo123").getFirstErrorItem();
    assertEquals(IErrorItem.errorType.WebService_ConnectionError, item.getErrorType());
    // With no server to answer, the item is a ConnectionError that may be retried.
    assertTrue(item.canRetry());
  }

  @Test
  public void aServerFaultKeepsItsCodeAndText() {
    // Qualifies a SoapFault directly with no server call; its code "1234" is parsed into error
    // number 1234 and its text kept as the native message.
    errorItem item = WebServiceErrorHandling.QualifyException(new SoapFault("1234", "broken"), false);
    assertEquals(IErrorItem.errorType.WebService_ServerFault, item.getErrorType());
    assertEquals(1234, item.getErrorNumber());
    assertEquals("broken", item.getNativeErrorMessage());
  }
}
