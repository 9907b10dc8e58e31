package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** A travel or expense document that credit card transactions can be linked to. */
public interface IHTRLinkedTransactionObject {
}
