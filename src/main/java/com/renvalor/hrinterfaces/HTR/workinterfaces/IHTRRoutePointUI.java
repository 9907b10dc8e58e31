package com.renvalor.hrinterfaces.HTR.workinterfaces;

/** A route point (place and time) of a travel as shown to the user. */
public interface IHTRRoutePointUI {
}
