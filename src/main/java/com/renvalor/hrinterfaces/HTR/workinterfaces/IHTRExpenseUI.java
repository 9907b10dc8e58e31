package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** One expense of a document manager as shown to the user. */
public interface IHTRExpenseUI {
}
