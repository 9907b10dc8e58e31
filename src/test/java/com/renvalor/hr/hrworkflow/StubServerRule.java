package com.renvalor.hr.hrworkflow;

import android.content.Context;
import android.provider.Settings;

import com.renvalor.stub.hrserver.HRStubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in HR server on a free port and the app's stores, with a device id set. */
public class StubServerRule extends ExternalResource {
  public HRStubServer server;
  public Context context;

  @Override
  protected void before() throws Throwable {
    server = HRStubServer.start(0);
    context = RuntimeEnvironment.getApplication();
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    TestApp.initialize(context);
  }

  @Override
  protected void after() {
    TestApp.revokeLicences();
    server.stop();
  }
}
