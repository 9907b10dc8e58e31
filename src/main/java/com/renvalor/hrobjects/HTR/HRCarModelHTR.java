/*
 * Maps htr_car_models rows whose key is company, car type and model through HRTableDao. doList
 * returns one car type's models whose validity overlaps a date range, ordered by description.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

/** Car model of a company, valid from start_date to end_date. */
public class HRCarModelHTR extends HTRItemDao implements IHRCarModelHTR {
  /**
   * The first three columns are the key, and the full iterator filters on company_id only.
   */
  static final Table T = new Table("htr_car_models", 3, 1, "description",
      "company_id", "", "car_type_id", "", "car_model_id", "", "description", "", "start_date", HRDate.zero(), "end_date", HRDate.zero());

  @Override protected Table table() { return T; }

  @Override
  public HrHtrData.HTRCarModelIdent getIdent() {
    // Indexes 0 to 2 follow the column order of T.
    return HrHtrData.HTRCarModelIdent.newBuilder().setCompanyId(str(0)).setCarTypeId(str(1)).setCarModelId(str(2)).build();
  }

  /**
   * Columns 4 and 5 are start_date and end_date.
   */
  public IHRDateRange getDateRange() { return range(4, 5); }

  /** The models of the car type whose dates overlap range. */
  public static List<IHRCarModelHTR> doList(String companyId, IHRDateRange range, HrHtrData.HTRCarTypeIdent carType, errorInfo err) {
    List<IHRCarModelHTR> res = new ArrayList<>();
    DbIteratorContainer c = new DbIteratorContainer();
    // A model overlaps when it starts on or before the range end and ends on or after the range
    // start, so the end is bound before the start.
    c.setQryString(T.select() + "where company_id = ? and car_type_id = ? and start_date <= ? and end_date >= ? order by description");
    c.getStmtIterate().setParameter(companyId, 0).setParameter(carType.getCarTypeId(), 1)
        .setParameter(range.getEndDate(), 2).setParameter(range.getStartDate(), 3);
    HRCarModelHTR it;
    while ((it = (HRCarModelHTR) new HRCarModelHTR().iterateOnNew(c, err)) != null) res.add(it);
    return res;
  }
}
