/*
 * Shows the company's invoice data and QR code in a dialog-style screen, reading both from the
 * EXPENSE module configuration when that configuration provides company data. The QR image is read
 * from the stored DMS entry each time showQrImage runs: once in onCreate, and again whenever
 * DmsDownloadService broadcasts END_DEQUEUE_DMS through LocalBroadcastManager. The receiver is
 * registered in onCreate and unregistered in onDestroy. The text block is built from non-blank
 * company fields, one per line, with labels on the fiscal ones.
 */
package com.renvalor.hruilib.HTR.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRCompanyDataProvider;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.services.DmsDownloadService;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

import java.io.File;

/**
 * Shows, as a dialog, the company QR code and invoice data that the user presents to suppliers
 * (from the EXPENSE module's configuration). Closes at once when there is no configuration.
 */
public class ZTravelQrCodeDialogActivity extends HRActivity {
  /**
   * Set once in onCreate after the type check and read by showQrImage, so the image can only be
   * loaded after that point.
   */
  private IHRCompanyDataProvider data;
  /**
   * Replaced on every showQrImage call; it is null when the configuration has no QR entry.
   */
  private ZDms qr;
  /**
   * Reloads the image whenever any DMS dequeue ends, whichever document it was for.
   */
  private final BroadcastReceiver dmsDownloaded = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      showQrImage();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IModule module = AppConfiguration.getModel().getModule("EXPENSE");
    Object config = module != null ? module.getModuleConfig() : null;
    // The instanceof test is false for a null config as well, so a missing module, a missing
    // config or a config of another type all close the screen.
    if (!(config instanceof IHRCompanyDataProvider)) {
      finish();
      // Stops onCreate here, so no layout is set, no receiver is registered and data stays null.
      return;
    }
    data = (IHRCompanyDataProvider) config;
    setContentView(R.layout.htr_activity_travel_qr_code);
    setTitle(R.string.ztravel_company_qr_code);
    // Registered before the first load so a download that ends from now on updates the image.
    LocalBroadcastManager.getInstance(this).registerReceiver(dmsDownloaded, new IntentFilter(DmsDownloadService.END_DEQUEUE_DMS));
    // Must run before the next line, which relies on the qr it assigns.
    showQrImage();
    if (qr != null) qr.markToDownload(this, false); // the configuration's mark had no context to start the download
    StringBuilder text = new StringBuilder();
    line(text, data.getCompanyDesc(), null);
    // join drops missing parts, so a street with no number still gives one clean line, and two
    // nulls give an empty string that line() skips.
    line(text, join(data.getAddrLocation(), data.getAddrStreetNr()), null);
    line(text, join(data.getAddrZipCode(), data.getCityOrCountryDescription(this)), null);
    // Labelled lines come out as "label: value", for example a VAT label and number on one line.
    line(text, data.getVatNumber(), getString(R.string.htr_vat_number_label));
    line(text, data.getFiscalCode(), getString(R.string.htr_fiscal_code_label));
    line(text, data.getSdiCode(), getString(R.string.htr_sdi_code_label));
    line(text, data.getSdiPec(), getString(R.string.htr_sdi_pec_label));
    ((TextView) findViewById(R.id.company_data_text)).setText(text.toString().trim());
    findViewById(R.id.close_button).setOnClickListener(v -> finish());
  }

  @Override
  protected void onDestroy() {
    // Pairs with the registration in onCreate; the receiver is a field, so the same instance is
    // removed.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(dmsDownloaded);
    super.onDestroy();
  }

  /** The QR image as stored now: the configuration read its entry before the DMS download stored the file. */
  private void showQrImage() {
    // The entry comes from the configuration as it was read, so it may exist before its file is
    // stored.
    IZDms entry = data.getQrPhotoDms();
    qr = entry != null ? new ZDms() : null;
    // Loads the entry's stored state by its id for the logged user; the errorInfo is created here
    // and not read afterwards.
    if (qr != null) qr.get(entry.getId(), HRAppBasket.get().getLoggedUser().getUserId(), false, new errorInfo());
    File file = qr != null ? qr.getDocumentFile() : null;
    ImageView image = findViewById(R.id.qr_code_image);
    // When no file is stored yet, the placeholder is shown and a later END_DEQUEUE_DMS broadcast
    // replaces it.
    if (file != null) image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    else image.setImageResource(R.drawable.no_image_place_holder);
  }

  private static String join(String a, String b) {
    // Example: join("Rome", null) gives "Rome", join(null, "10") gives "10" and join(null, null)
    // gives "".
    return ((a != null ? a : "") + " " + (b != null ? b : "")).trim();
  }

  private static void line(StringBuilder sb, String value, String label) {
    // Null, empty and whitespace-only values add no line at all, not even the label.
    if (value == null || value.trim().isEmpty()) return;
    sb.append(label != null ? label + ": " : "").append(value.trim()).append('\n');
  }
}
