package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** The key of a document manager (travel, draft, template or expense report). */
public interface IHTRDocumentManagerIdent {
}
