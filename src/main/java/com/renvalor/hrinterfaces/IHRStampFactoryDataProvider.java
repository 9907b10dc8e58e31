/*
 * Common inputs for building any stamp: module, date-time, timezone offset as a string, and
 * geopoint; the attendance and production providers extend it.
 */
package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.hrinterfaces.appmodel.IModule;

public interface IHRStampFactoryDataProvider {
	IModule getModule();
	IHRDateTime getDateTime();
	String getTimezoneOffset();
	IGeoPoint getGeoPoint();
}
