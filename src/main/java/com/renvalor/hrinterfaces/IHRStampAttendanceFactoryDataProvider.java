/*
 * Attendance inputs for building a stamp: direction, cause id, decoded NFC tag, and positions from
 * the tag or a geopoint.
 */
package com.renvalor.hrinterfaces;

public interface IHRStampAttendanceFactoryDataProvider extends IHRStampFactoryDataProvider {
	IHRStamp.Direction getDirection();
	String getCauseId();
	String getDecodedNfcTag();
	IHRStamp_Position getNfcTagPosition();
	IHRStamp_Position getGeoPointPosition();
}
