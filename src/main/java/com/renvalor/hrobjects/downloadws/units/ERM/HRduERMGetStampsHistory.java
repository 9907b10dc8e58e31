package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/** The logged user's stamps of the past (the stamps configuration's history download range). */
public class HRduERMGetStampsHistory extends HRduERMGetStampsAbs {
  public HRduERMGetStampsHistory(IHRDateRange range) {
    super(range);
  }
}
