package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** The document (receipt, invoice) of an expense as shown to the user. */
public interface IHTRDocumentUI {
}
