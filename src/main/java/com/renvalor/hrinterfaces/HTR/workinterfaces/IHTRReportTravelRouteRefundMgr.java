package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** The mileage refunds of the routes of a travel report. */
public interface IHTRReportTravelRouteRefundMgr {
}
