/*
 * Receives system broadcasts and passes the new state to the one listener set on it, but only for
 * NFC adapter state changes; it ignores other actions, and broadcasts that arrive while no
 * listener is set.
 */
package com.renvalor.commonobjects.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

/** Reports NFC adapter on/off changes (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) to a listener. */
public class NfcBroadcastReceiver extends BroadcastReceiver {
  private OnNfcStateChangedListener listener;

  public void setOnNfcStateChanged(OnNfcStateChangedListener listener) {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (listener != null && NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
      // A broadcast without the state extra is reported as STATE_OFF.
      listener.onNfcStateChanged(intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF));
    }
  }

  public interface OnNfcStateChangedListener {
    /** status is one of NfcAdapter.STATE_OFF, STATE_TURNING_ON, STATE_ON, STATE_TURNING_OFF. */
    void onNfcStateChanged(int status);
  }
}
