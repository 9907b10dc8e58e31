/*
 * Builds the list of stamp download units from the ranges of the given configuration: one for
 * today in every case, plus one for the history range when history is set. The list therefore
 * holds one or two units, and each gets the same ignoreCache flag.
 */
package com.renvalor.hrobjects.downloadws;

import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetStampsAbs;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetStampsHistory;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetStampsToday;

import java.util.ArrayList;
import java.util.List;

/**
 * The download units of the logged user's stamps: today's, and with history those of the
 * configuration's history range too.
 */
public class HRDownloadHelper_ViewStamps {

  public List<IDownloadUnit> getAllDownloadUnits(IHRStampsConfigurationProvider config, boolean history, boolean ignoreCache) {
    List<IDownloadUnit> units = new ArrayList<>();
    units.add(new HRduERMGetStampsToday(config.getTodayDownloadRange()));
    if (history) units.add(new HRduERMGetStampsHistory(config.getHistoryDownloadRange()));
    // Both unit types are cast to their common base HRduERMGetStampsAbs to set the cache flag, so
    // any unit added above must belong to that family.
    for (IDownloadUnit u : units) ((HRduERMGetStampsAbs) u).setIgnoreCache(ignoreCache);
    return units;
  }
}
