package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** An object (a travel report) that holds document managers. */
public interface IHTRDocumentManagerContainerProvider {
}
