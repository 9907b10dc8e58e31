package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** The cash advances asked for a travel. */
public interface IHTRAdvanceMgr {
}
