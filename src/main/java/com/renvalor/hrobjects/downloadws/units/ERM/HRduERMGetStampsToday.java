package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/** The logged user's stamps of today (the stamps configuration's today download range). */
public class HRduERMGetStampsToday extends HRduERMGetStampsAbs {
  public HRduERMGetStampsToday(IHRDateRange range) {
    super(range);
  }
}
