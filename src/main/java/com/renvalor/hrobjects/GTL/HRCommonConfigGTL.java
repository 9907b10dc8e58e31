package com.renvalor.hrobjects.GTL;

/**
 * GTL settings shared by all companies (table gtl_common_config, one row for company "000000"):
 * the layout of the entity QR codes.
 */
public class HRCommonConfigGTL extends HRColumnsDao {
  public enum QrFormat { FixedLength, WithSeparators }

  public HRCommonConfigGTL() {
    super(getTableNameSTATIC(), 1, "company_id", "qr_has_check_code", "qr_check_code_separator", "qr_format",
        "qr_has_descriptions", "qr_field_separator");
    set("company_id", "000000");
  }

  public static String getTableNameSTATIC() { return "gtl_common_config"; }

  @Override protected HRCommonConfigGTL factoryNew() { return new HRCommonConfigGTL(); }

  public boolean getQrHasCheckCode() { return bool("qr_has_check_code"); }
  public String getQrCheckCodeSeparator() { return str("qr_check_code_separator"); }
  /** 0 = fixed length, 1 = with separators. */
  public QrFormat getQrFormat() { return integer("qr_format") == 1 ? QrFormat.WithSeparators : QrFormat.FixedLength; }
  public boolean getQrHasDescriptions() { return bool("qr_has_descriptions"); }
  public String getQrFieldSeparator() { return str("qr_field_separator"); }
}
