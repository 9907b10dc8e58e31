package com.renvalor.hr.hrworkflow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.stub.hrserver.HRStubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in HR server on a free port and the app's stores. */
public class StubServerRule extends ExternalResource {
  public HRStubServer server;
  public Context context;

  @Override
  protected void before() throws Throwable {
    server = HRStubServer.start(0);
    context = RuntimeEnvironment.getApplication();
    TestApp.initialize(context);
  }

  /** Lets the download manager finish what the test queued, as the process would before it ends. */
  @Override
  protected void after() {
    try {
      waitFor(this::downloadsDone);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    } finally {
      TestApp.revokeLicences();
      server.stop();
    }
  }

  /**
   * Whether the download manager has no unit queued or running and nothing left to process, twice
   * 50 ms apart: a unit leaves the queue just before it runs, and a processor its queue just before
   * it chains the next unit. Work left running would store into the next test's database and mark
   * its jobs as recently downloaded.
   */
  public boolean downloadsDone() {
    if (!idleNow()) return false;
    try {
      Thread.sleep(50);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
    return idleNow();
  }

  private static boolean idleNow() {
    try {
      DownloadManager dm = DownloadManager.get();
      Field units = DownloadManager.class.getDeclaredField("units"), current = DownloadManager.class.getDeclaredField("currentUnitTag");
      units.setAccessible(true);
      current.setAccessible(true);
      Method peek = units.getType().getDeclaredMethod("peek");
      peek.setAccessible(true);
      return peek.invoke(units.get(dm)) == null && current.get(dm) == null && !dm.hasEnqueuedProcessors();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Lets the app's downloads run until the condition holds (60 s at most). */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }
}
