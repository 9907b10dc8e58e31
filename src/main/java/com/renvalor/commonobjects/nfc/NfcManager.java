package com.renvalor.commonobjects.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;

import com.renvalor.commonobjects.asynctask.NfcReaderTask;

/**
 * NFC through foreground dispatch: while the activity is resumed (onResume/onPause) every tag is
 * delivered to it with onNewIntent; handleNfcInfo then reads the tag with an NfcReaderTask.
 */
public class NfcManager {

  public enum NfcInfoToRead { UID, Content }

  private NfcAdapter adapter;
  private NfcReaderTask.OnNfcReaderTaskListener listener;
  private NfcInfoToRead infoToRead = NfcInfoToRead.UID;

  /** Looks up the device's NFC adapter; without one no intent counts as an NFC intent. */
  public void initialize(Activity activity) {
    adapter = NfcAdapter.getDefaultAdapter(activity);
  }

  public void setListener(NfcReaderTask.OnNfcReaderTaskListener listener) {
    this.listener = listener;
  }

  public void setInfoToRead(NfcInfoToRead infoToRead) {
    this.infoToRead = infoToRead;
  }

  public boolean isNfcIntent(Intent intent) {
    String action = intent != null ? intent.getAction() : null;
    return adapter != null && (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
        || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action));
  }

  public void handleNfcInfo(Intent intent) {
    Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    if (tag != null) {
      new NfcReaderTask(listener, infoToRead).execute(tag);
    }
  }

  public static void onResume(Activity activity) {
    NfcAdapter nfc = NfcAdapter.getDefaultAdapter(activity);
    if (nfc == null) return;
    Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // The system adds the tag to the intent, so it must stay mutable.
    int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
    nfc.enableForegroundDispatch(activity, PendingIntent.getActivity(activity, 0, intent, flags), null, null);
  }

  public static void onPause(Activity activity) {
    NfcAdapter nfc = NfcAdapter.getDefaultAdapter(activity);
    if (nfc != null) nfc.disableForegroundDispatch(activity);
  }
}
