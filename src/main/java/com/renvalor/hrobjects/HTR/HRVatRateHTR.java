/*
 * Maps a company VAT rate with its numeric rate, and lists all rates of one company.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRVatRateHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

/** VAT rate of a company. */
public class HRVatRateHTR extends HTRItemDao implements IHRVatRateHTR {
  static final Table T = new Table("htr_vat_rates", 2, 1, "description",
      "company_id", "", "vat_rate_id", "", "description", "", "rate", 0d);

  @Override protected Table table() { return T; }

  @Override
  public HrHtrData.HTRVatRateIdent getIdent() {
    return HrHtrData.HTRVatRateIdent.newBuilder().setCompanyId(str(0)).setVatRateId(str(1)).build();
  }

  @Override public double getRate() { return dbl(3); }

  public static List<HRVatRateHTR> doList(String companyId, errorInfo err) {
    List<HRVatRateHTR> res = new ArrayList<>();
    HRVatRateHTR it = new HRVatRateHTR();
    // Only company_id is set on the prototype before iterateOnNew is called on it.
    it.setCompanyId(companyId);
    while ((it = (HRVatRateHTR) it.iterateOnNew(err)) != null) res.add(it);
    // The loop keeps every object iterateOnNew returns and continues from it. A null ends the
    // loop, and the list is returned without checking err.
    return res;
  }
}
