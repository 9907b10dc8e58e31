/*
 * Production inputs added to the common ones: the entities tuple, begin and end flags with
 * attendance checks, worked and discarded quantities, and notes.
 */
package com.renvalor.hrinterfaces;

public interface IHRStampProductionFactoryDataProvider extends IHRStampFactoryDataProvider {
	IHREntitiesTuple getTuple();
	boolean isBeginStamp();
	boolean isEndStamp();
	boolean isValidForAttendanceBeginEnd();
	boolean isGenericEndStamp();
	boolean isValidForAttendanceGenericEnd();
	float getWorkedQuantity();
	float getDiscardedQuantity();
	String getNotes();
}
