package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** The totals of a travel report as shown to the user. */
public interface IHTRReportTravelSummaryUI {
}
