/*
 * Read-only view of a credit card transaction. It exposes the card, status, reference and
 * accounting dates, amounts in the transaction currency and the domestic currency with formatted
 * forms, location, notes, document type and stored document.
 */
package com.renvalor.hrinterfaces.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRLinkedTransactionObject;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.zinterfaces.dms.IZDms;

public interface IHTRCreditCardTrans {

    HrHtrData.HTRCreditCardTransIdent getIdent();
    int getColorRes();
    int getOnColorRes();
    String getDescription();
    IHRCreditCardHTR getCreditCard();
    String getStatus(Context ctx);
    int getStatusDescriptionRes();
    IHRDate getRefDate();
    IHRDate getAccDate();
    boolean hasAccDate();
    double getAmount();

    double getDomesticAmount();
    IHRCurrency getCurrency();
    String getDomesticFormattedValueWithSymbolOrId(Context ctx);

    String getAmountFormattedValue();
    String getDomesticFormattedValue();
    boolean hasCurrencyConversionFields();


    /**
     * The linked object is an IHTRLinkedTransactionObject, a type that both IHTRReportTravel and
     * IHTRDocumentManagerBO implement, so a transaction can point to a travel report or to a
     * document manager.
     */
    boolean isLinked();
    boolean mayLinkedToTravel();
    boolean mayLinkedToExpense();
    IHTRLinkedTransactionObject getLinkedObject();

    String getLocation();
    boolean hasLocation();
    String getNotes();
    IHRCompanyDocumentTypeHTR getDocumentType();
    IZDms getDmsDocument();

}
