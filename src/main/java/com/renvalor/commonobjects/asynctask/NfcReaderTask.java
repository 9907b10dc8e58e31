/*
 * Reads an NFC tag on a background thread. It returns either the tag id as uppercase hex or the
 * text of the first usable NDEF Text record, chosen by the NfcInfoToRead passed to the
 * constructor. doInBackground picks the reader from typeInfo, and onPostExecute hands the string
 * and the same typeInfo to the listener. The result may be null in Content mode and empty when the
 * tag is null.
 */
package com.renvalor.commonobjects.asynctask;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.util.Log;

import com.renvalor.commonobjects.nfc.NfcManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Async task per la lettura dall'NFC
 */
public class NfcReaderTask extends AsyncTask<Tag, Void, String> {

    private static String TAG = "NfcReaderTask";

    private OnNfcReaderTaskListener nfcReaderTaskListener;

    private NfcManager.NfcInfoToRead typeInfo;

    public NfcReaderTask(OnNfcReaderTaskListener nfcReaderTaskListener, NfcManager.NfcInfoToRead typeInfo) {
        this.nfcReaderTaskListener = nfcReaderTaskListener;
        this.typeInfo = typeInfo;
    }

    /**
     * Interfaccia di comunicazione
     */
    public interface OnNfcReaderTaskListener {
        void manageNfcResult(String tagRead, NfcManager.NfcInfoToRead typeInfo);
    }

    @Override
    protected String doInBackground(Tag... params) {
        // Only the first tag is read, so execute must be given at least one.
        Tag tag = params[0];
        switch (typeInfo) {
            case UID:
                return getUID(tag);
            case Content:
                return getContent(tag);
            // Any value other than Content falls back to reading the UID.
            default:
                return getUID(tag);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A null listener is allowed; the result is then dropped.
        if (nfcReaderTaskListener != null)
            nfcReaderTaskListener.manageNfcResult(result, typeInfo);
    }

    private String getContent(Tag tag) {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            // NDEF is not supported by this Tag.
            return null;
        }

        // Uses the message cached when the tag was discovered, so no connection to the tag is
        // opened.
        NdefMessage ndefMessage = ndef.getCachedNdefMessage();
        if (ndefMessage == null) {
            return null;
        }

        NdefRecord[] records = ndefMessage.getRecords();
        for (NdefRecord ndefRecord : records) {
            if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                try {
                    byte[] payload = ndefRecord.getPayload();
                    if (payload == null || payload.length == 0) {
                        continue;
                    }
                    // The status byte of an NFC Text record: bit 7 selects UTF-16 over UTF-8, and
                    // the low six bits hold the language code length. For example, status 0x02
                    // followed by "en" means the text starts at index 3.
                    String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
                    int languageCodeLength = payload[0] & 0x3F;
                    // Skips a record whose declared language code runs past the payload.
                    if (languageCodeLength + 1 > payload.length) {
                        continue;
                    }

                    return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
                }
                catch (UnsupportedEncodingException e) {
                    // An unsupported encoding is logged, and the loop moves on to the next record.
                    Log.e(TAG, "Unsupported Encoding", e);
                }
            }
        }
        return null;
    }

    private String getUID(Tag tag) {
        String uid = "";

        if (tag != null) {
            byte[] uidBytes = tag.getId();
            // The width of two hex digits per byte keeps leading zero bytes. For example, {0x00,
            // 0x1A} gives "%04X" and "001A". Signum 1 keeps a high first byte from reading as a
            // negative number.
            uid = String.format("%0" + (uidBytes.length * 2) + "X", new BigInteger(1, uidBytes));
        }

        return uid;
    }
}
