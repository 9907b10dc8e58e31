/*
 * Base for HTR lookup rows shown as list items. The title, short title and filter text all use the
 * description, and the identity string joins the key values.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.hrobjects.HRTableDao;

/**
 * An HTR lookup row with a "description" column, shown as a selectable, filterable list item whose
 * identity is its key.
 */
public abstract class HTRItemDao extends HRTableDao {
  public String getCompanyId() { return str(0); }

  public void setCompanyId(String companyId) { set(0, companyId); }

  /**
   * Looks the column up by name, so subclasses may place description at any position.
   */
  public String getDescription() { return str(col("description")); }

  public String getFilterTarget() { return getDescription(); }

  public String getItemIdentityValue() {
    StringBuilder sb = new StringBuilder();
    // Each key value is followed by '|', so keys C1 and T7 give C1|T7|.
    for (int i = 0; i < table().getKeyCount(); i++) sb.append(v[i]).append('|');
    return sb.toString();
  }

  public String getItemViewTitle(Context context) { return getDescription(); }

  public String getItemViewShortTitle(Context context) { return getDescription(); }

  public boolean hasItemViewSubtitle() { return false; }

  public String getItemViewSubtitle(Context context) { return null; }

  public boolean hasItemViewDescription() { return false; }

  public String getItemViewDescription(Context context) { return null; }
}
