package com.renvalor.hrobjects.GTL;

/**
 * GTL configuration of a user (table gtl_user_config).
 */
public class HRUserConfigGTL extends HRColumnsDao {
  public HRUserConfigGTL() {
    super(getTableNameSTATIC(), 1, "user_id", "allow_tsh", "allow_tmw", "multi_stamp_manager", "hide_stamps");
  }

  public static String getTableNameSTATIC() { return "gtl_user_config"; }

  @Override protected HRUserConfigGTL factoryNew() { return new HRUserConfigGTL(); }

  public void setUserId(int userId) { set("user_id", userId); }
  public boolean getAllowTSH() { return bool("allow_tsh"); }
  public boolean getAllowTMW() { return bool("allow_tmw"); }
  /** The user stamps for the employees it manages. */
  public boolean getMultiStampManager() { return bool("multi_stamp_manager"); }
  /** The stamps review is hidden from the user. */
  public boolean getHideStamps() { return bool("hide_stamps"); }
}
