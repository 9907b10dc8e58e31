/*
 * Reads a company's stamping permissions from a gtl_company_config row, keyed by company_id alone,
 * through the typed readers of HRColumnsDao. Most getters are bool reads of one column. The three
 * T&A mode columns are mapped to TandAMode by index through mode. Tolerance is stored in minutes
 * and returned as an interval in milliseconds. Getter names and the column names given to the
 * constructor must stay in step, because a name missing from cols is never loaded and reads as its
 * default.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigGTL;

/**
 * GTL stamping flags of a company (table gtl_company_config).
 */
public class HRCompanyConfigGTL extends HRColumnsDao implements IHRCompanyConfigGTL {
  /**
   * Key count 1 makes company_id the only key. If a getter's column name is misspelled or absent,
   * it always reads false, 0 or "".
   */
  public HRCompanyConfigGTL() {
    super(getTableNameSTATIC(), 1, "company_id", "allow_stamp_prod_start", "allow_stamp_prod_end",
        "allow_stamp_prod_genericend", "allow_stamp_prod_qty_worked", "allow_stamp_prod_qty_discarded",
        "allow_stamp_tanda_enter", "allow_stamp_tanda_exit", "allow_stamp_tanda_prod_start",
        "allow_stamp_tanda_prod_end", "allow_stamp_tanda_prod_genericend", "stamp_tanda_mode_prod_start",
        "stamp_tanda_mode_prod_end", "stamp_tanda_mode_prod_genericend", "allow_entities_only_by_qrcode",
        "allow_prefill_entities_prod_end", "allow_unknown_nfc", "allow_multi_qrcode", "allow_entity_reasons_forced",
        "multi_classic_enabled", "multi_quick_enabled", "tolerance_minutes", "check_stamp_enter_after_exit",
        "check_stamp_exit_after_enter");
  }

  /**
   * The same name is passed to the base constructor and returned by getTableName.
   */
  public static String getTableNameSTATIC() { return "gtl_company_config"; }

  /**
   * The base uses this to create new rows of the same type, each with the same column list.
   */
  @Override protected HRCompanyConfigGTL factoryNew() { return new HRCompanyConfigGTL(); }

  /**
   * Trimmed text, or "" before the key is set or loaded.
   */
  public String getCompanyId() { return str("company_id"); }
  /**
   * Sets only the key and leaves the flags unchanged, for a by-key load.
   */
  public void setCompanyId(String companyId) { set("company_id", companyId); }
  /**
   * Each bool getter is true only for true, "1" or "S"; a missing column gives false.
   */
  public boolean getAllowStampProdStart() { return bool("allow_stamp_prod_start"); }
  public boolean getAllowStampProdEnd() { return bool("allow_stamp_prod_end"); }
  public boolean getAllowStampProdGenericend() { return bool("allow_stamp_prod_genericend"); }
  public boolean getAllowStampProdQtyWorked() { return bool("allow_stamp_prod_qty_worked"); }
  public boolean getAllowStampProdQtyDiscarded() { return bool("allow_stamp_prod_qty_discarded"); }
  /**
   * The T&A allow flags are separate columns from the mode columns below, and nothing here ties
   * them together.
   */
  public boolean getAllowStampTandaEnter() { return bool("allow_stamp_tanda_enter"); }
  public boolean getAllowStampTandaExit() { return bool("allow_stamp_tanda_exit"); }
  public boolean getAllowStampTandaProdStart() { return bool("allow_stamp_tanda_prod_start"); }
  public boolean getAllowStampTandaProdEnd() { return bool("allow_stamp_tanda_prod_end"); }
  public boolean getAllowStampTandaProdGenericend() { return bool("allow_stamp_tanda_prod_genericend"); }
  /**
   * Out-of-range codes fall back as described at mode.
   */
  public TandAMode getStampTandaModeProdStart() { return mode("stamp_tanda_mode_prod_start"); }
  public TandAMode getStampTandaModeProdEnd() { return mode("stamp_tanda_mode_prod_end"); }
  public TandAMode getStampTandaModeProdGenericend() { return mode("stamp_tanda_mode_prod_genericend"); }
  /**
   * A column the server never sent gives false.
   */
  public boolean getAllowEntitiesOnlyByQrCode() { return bool("allow_entities_only_by_qrcode"); }
  public boolean getAllowPreFillEntitiesInStampProdEnd() { return bool("allow_prefill_entities_prod_end"); }
  public boolean getAllowUnknownNfc() { return bool("allow_unknown_nfc"); }
  public boolean getAllowMultiQrcode() { return bool("allow_multi_qrcode"); }
  public boolean getAllowEntityReasonsForced() { return bool("allow_entity_reasons_forced"); }
  public boolean getMultiClassicEnabled() { return bool("multi_classic_enabled"); }
  /**
   * Like every flag above, read through bool.
   */
  public boolean getMultiQuickEnabled() { return bool("multi_quick_enabled"); }
  /** How far around a stamp another one counts as a duplicate; zero = no check. */
  public IHRInterval getToleranceDuration() { return new HRInterval(integer("tolerance_minutes") * 60000L); }
  /**
   * These two checks are plain flags; how they are applied is decided by callers.
   */
  public boolean getCheckStampEnterAfterExit() { return bool("check_stamp_enter_after_exit"); }
  public boolean getCheckStampExitAfterEnter() { return bool("check_stamp_exit_after_enter"); }

  /**
   * The code is used as a TandAMode ordinal: for example, with four constants, codes 0 to 3 select
   * a constant, while -1, 4 or unparsable text give Disabled.
   */
  private TandAMode mode(String col) {
    int i = integer(col);
    return i >= 0 && i < TandAMode.values().length ? TandAMode.values()[i] : TandAMode.Disabled;
  }
}
