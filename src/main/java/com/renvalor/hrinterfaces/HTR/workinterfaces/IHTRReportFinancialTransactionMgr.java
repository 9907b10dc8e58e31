package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** The financial transactions (card payments, advances) of a travel report. */
public interface IHTRReportFinancialTransactionMgr {
}
