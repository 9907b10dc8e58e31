/*
 * Holds a report's travels and guards adding and deleting them with can checks, while the do calls
 * report failures through errorInfo.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

public interface IHTRReportTravelMgr {

    List<? extends IHTRReportTravel> getTravels();
    boolean canAddTravel();
    IHTRReportTravel doAddTravel(errorInfo err);

    boolean canDeleteTravel(IHTRReportTravel travel);
    boolean doDeleteTravel(IHTRReportTravel travel, errorInfo err);
}
