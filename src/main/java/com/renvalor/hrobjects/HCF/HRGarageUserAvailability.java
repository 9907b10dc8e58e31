package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HCF.IHRGarage;
import com.renvalor.hrobjects.HRTableDao;

import java.util.ArrayList;
import java.util.List;

/** A garage where a user may pick up (or return) pool cars. */
public class HRGarageUserAvailability extends HRTableDao {
  static final Table T = new Table("hcf_garage_user_availability", 3, 2, "garage_id",
      "user_id", 0, "source", 0, "garage_id", "");

  @Override protected Table table() { return T; }

  public static String getTableNameSTATIC() { return T.getName(); }

  public void setUserId(int userId) { set(0, userId); }
  public void setSource(IHRGarage.SourceType source) { set(1, source.getHRcode()); }

  /** Keeps the user and source, which the caller sets once for a whole list. */
  @Override
  public void emptyValues() {
    Object user = v[0], source = v[1];
    super.emptyValues();
    if (user != null) v[0] = user;
    if (source != null) v[1] = source;
  }

  /** The garages where the user may pick up (or return) cars, by description. */
  public static List<HRGarage> listGarages(int userId, IHRGarage.SourceType source, errorInfo err) {
    List<HRGarage> res = new ArrayList<>();
    DbIteratorContainer c = new DbIteratorContainer();
    c.setQryString(HRGarage.T.select() + "where garage_id in (select garage_id from " + T.getName()
        + " where user_id = ? and source = ?) order by description");
    c.getStmtIterate().setParameter(userId, 0).setParameter(source.getHRcode(), 1);
    HRGarage g;
    while ((g = (HRGarage) new HRGarage().iterateOnNew(c, err)) != null) res.add(g);
    return res;
  }
}
