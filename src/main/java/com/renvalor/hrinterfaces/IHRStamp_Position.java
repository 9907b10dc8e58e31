/*
 * Place where a stamp was made: a title and address resolved through a Context, an optional
 * geofence, and a kind limited to two int constants.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IHRStamp_Position {

	String getPositionTitle(Context context);
	String getPositionAddress(Context context);

	@SuppressWarnings(value={"SpellCheckingInspection", "WeakerAccess"})
	int POSITION_KIND_GEOFENCE = 1;
	int POSITION_KIND_STATION = 2; // TODO: NFC OR location station ?

	@SuppressWarnings(value={"SpellCheckingInspection"})
	@IntDef(value={POSITION_KIND_GEOFENCE, POSITION_KIND_STATION})
	@Retention(RetentionPolicy.SOURCE)
	@interface PositionKind {}
	@PositionKind int getPositionKind();

	boolean hasGeoFence();
	IGeoFence getGeoFence();
}
