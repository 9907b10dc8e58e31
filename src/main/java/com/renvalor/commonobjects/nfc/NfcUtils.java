package com.renvalor.commonobjects.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

/** Whether the device has NFC and whether it is switched on. */
public class NfcUtils {

  public static boolean isNfcSupported(Context context) {
    return NfcAdapter.getDefaultAdapter(context) != null;
  }

  public static boolean isNfcEnabled(Context context) {
    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
    return adapter != null && adapter.isEnabled();
  }
}
