/*
 * Runs one download unit end to end under Robolectric, against the HRStubServer that
 * StubServerRule starts for each test. runUnit listens for the unit's result broadcast, queues the
 * unit in the DownloadManager singleton, then pumps the paused main looper until that broadcast
 * arrives or 60 seconds pass. The test checks the result code and what the unit left in the
 * preferences and on the server.
 */
package com.renvalor.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadNotifier;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hr.hrworkflow.StubServerRule;
import com.renvalor.hr.hrworkflow.TestApp;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.RegisterDeviceDownloadUnit;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * In paused mode, work posted to the main looper runs only when the test idles it, so every wait
 * here idles in a loop.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadUnitTest {

  @Rule public StubServerRule stub = new StubServerRule();

  /** Runs the unit through the download manager and returns its unit-level result broadcast. */
  public static Intent runUnit(Context context, IDownloadUnit unit) throws InterruptedException {
    List<Intent> results = new ArrayList<>();
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent intent) {
        // Keeps only unit-level results carrying this unit's tag; progress notices and other
        // units' results on the same action are dropped.
        if (intent.hasExtra(DownloadNotifier.UNIT_RESULT) && unit.getTag().equals(intent.getStringExtra(DownloadNotifier.UNIT_NAME))) results.add(intent);
      }
    };
    // Registered before the unit is queued, so a result sent at once is not missed.
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(DownloadNotifier.DOWNLOAD_MANAGER_NOTIFICATION_ACTION));
    DownloadManager.get().addDownloadUnit(context, unit);
    long end = System.currentTimeMillis() + 60000;
    while (results.isEmpty() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // Unregistered so broadcasts from later work do not reach this list.
    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    // Null after a 60-second timeout, which the test reports as no unit result.
    return results.isEmpty() ? null : results.get(0);
  }

  @Test
  public void registerDeviceIsDownloadedAndProcessed() throws Exception {
    // The stored login gives the unit the server URL and credentials; the device starts
    // unregistered.
    TestApp.storeLogin(stub.server.getBaseUrl(), "PROD", "mrossi", "demo123");
    assertFalse(HRPrefsContext.get().isRegistered());

    Intent result = runUnit(stub.context, new RegisterDeviceDownloadUnit());

    assertNotNull("no unit result", result);
    assertEquals(DownloadNotifier.UNIT_EVERYTHING_PROCESSED, result.getIntExtra(DownloadNotifier.UNIT_RESULT, -1));
    assertTrue(HRPrefsContext.get().isRegistered());
    assertFalse(HRPrefsContext.get().isDeviceLocked());
    // The server keeps the registration under the app's device id.
    assertEquals("mrossi", stub.server.getDevice(ZPrefsContext.get().getDeviceId()).get("username"));
  }
}
