package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** The accounting references (entities) of a travel. */
public interface IHTRAccountingReferenceMgr {
}
