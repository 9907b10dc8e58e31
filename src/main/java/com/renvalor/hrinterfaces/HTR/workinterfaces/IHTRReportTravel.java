/*
 * A travel inside an expense report. Besides the travel fields it inherits, it owns managers for
 * financial transactions and route refunds and a summary, and it can be the object linked from a
 * card transaction.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

public interface IHTRReportTravel extends IHTRDocumentManagerContainerProvider, IHTRTravel, IHTRLinkedTransactionObject {

    IHTRReportFinancialTransactionMgr getFinancialTransactionMgr();
    boolean hasFinancialTransactions();
    boolean hasExpenses();
    IHTRReportTravelRouteRefundMgr getRouteRefundMgr();

    boolean hasRouteRefunds();
    /**
     * Guards doGenerateRouteRefunds, which reports failures through err.
     */
    boolean canGenerateRouteRefunds();
    void doGenerateRouteRefunds(errorInfo err);

    IHTRReportTravelSummaryUI getSummary();

    boolean canChange();
}
