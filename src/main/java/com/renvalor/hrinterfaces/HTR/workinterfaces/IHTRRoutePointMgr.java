package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** The route points (stops) of a travel. */
public interface IHTRRoutePointMgr {
}
