package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRTableDao;
import com.renvalor.zobjects.dms.ZDms;

/**
 * HTR profile of a user: approver flags, whether travel/expense work is configured, and the
 * company invoice data shown with the company QR code (the QR image is a DMS document).
 */
public class HRUserConfigHTR extends HRTableDao {
  static final Table T = new Table("htr_user_configs", 1, 1, null,
      "user_id", 0, "work_is_configured", false, "is_approver_travel", false, "is_approver_expense", false,
      "invoice_addr_country_id", "", "invoice_addr_city_id", "", "invoice_addr_address", "",
      "invoice_addr_street_nr", "", "invoice_addr_zip_code", "", "invoice_company_desc", "",
      "invoice_fiscal_code", "", "invoice_pec_mail", "", "invoice_sdi_code", "", "invoice_vat_number", "",
      "qr_image_dms_id", 0);

  private ZDms qrImage;

  @Override protected Table table() { return T; }

  public int getUserId() { return num(0); }
  public void setUserId(int userId) { set(0, userId); }
  public boolean getWorkIsConfigured() { return flag(1); }
  public boolean getIsApproverTravel() { return flag(2); }
  public boolean getIsApproverExpense() { return flag(3); }
  public String getInvoiceAddrCountryId() { return str(4); }
  public String getInvoiceAddrCityId() { return str(5); }
  public String getInvoiceAddrAddress() { return str(6); }
  public String getInvoiceAddrStreetNr() { return str(7); }
  public String getInvoiceAddrZipCode() { return str(8); }
  public String getInvoiceCompanyDesc() { return str(9); }
  public String getInvoiceFiscalCode() { return str(10); }
  public String getInvoicePecMail() { return str(11); }
  public String getInvoiceSdiCode() { return str(12); }
  public String getInvoiceVatNumber() { return str(13); }

  /** Resolves the QR image document and marks it for download when it is not on the device. */
  public void doCheckQrImage(errorInfo err) {
    qrImage = null;
    if (num(14) <= 0) return;
    ZDms dms = new ZDms();
    dms.get(num(14), getUserId(), false, err);
    if (!err.isAllOk()) return;
    dms.markToDownload(null, false);
    qrImage = dms;
  }

  /** True when the user has a company QR image to show. */
  public boolean checkQrImage() {
    return qrImage != null;
  }

  public ZDms getQRImageDms() {
    return qrImage;
  }
}
