/*
 * Summary of a database result: error and warning flags plus informational text.
 */
package com.renvalor.hrinterfaces;

public interface IHRDbBidirectionalSE {
	boolean hasErrors();
	boolean hasWarnings();
	String getInfos();
}
