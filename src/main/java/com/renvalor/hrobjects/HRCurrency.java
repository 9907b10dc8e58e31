/*
 * Maps the currencies table. getAllCurrencies collects the rows the iterator yields, and
 * factoryCurrency builds an unsaved row for an id that the table may lack.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRCurrency;

import java.util.ArrayList;
import java.util.List;

/** A currency of the currencies table. */
public class HRCurrency extends HRTableDao implements IHRCurrency {
  static final Table T = new Table("currencies", 1, 0, "currency_id", "currency_id", "", "description", "");

  @Override protected Table table() { return T; }

  @Override public String getCurrencyId() { return str(0); }
  @Override public String getDescription() { return str(1); }

  public static List<HRCurrency> getAllCurrencies(errorInfo err) {
    List<HRCurrency> res = new ArrayList<>();
    HRCurrency it = new HRCurrency();
    while ((it = (HRCurrency) it.iterateOnNew(err)) != null) res.add(it);
    return res;
  }

  /** A currency not in the table: its id is also its description. */
  public static HRCurrency factoryCurrency(String currencyId) {
    HRCurrency c = new HRCurrency();
    // Both columns get the id, so a caller that shows the description shows the id.
    c.set(0, currencyId);
    c.set(1, currencyId);
    return c;
  }
}
