/*
 * A single time-clock stamp holding its date, time and type, the person, and optional position,
 * send-status, attendance and production parts, each with a has check. Nested enums map stamp
 * direction, type and source between the app's integer codes and string codes stored on the HR
 * side. Every lookup falls back to a default member for unmatched input, except
 * StampSource.fromAppCode, which returns null. The FLORIGIN string constants are the origin codes
 * that StampSource.fromHRcode matches against.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.TandA.IHRStamp_Attendance;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;

public interface IHRStamp {

	/**
	 * No constant exists for origin "8", so StampSource.fromHRcode maps that code to the generic
	 * Server.
	 */
	String hrtb_draintimbr_FLORIGIN_ZMobile	= "1";
	String hrtb_draintimbr_FLORIGIN_ZTotem	= "2";
	String hrtb_draintimbr_FLORIGIN_HRPortal= "3";
	String hrtb_draintimbr_FLORIGIN_XAtlas	= "4";
	String hrtb_draintimbr_FLORIGIN_ZGate	= "5";
	String hrtb_draintimbr_FLORIGIN_HRPortalOffline	= "6";
	String hrtb_draintimbr_FLORIGIN_VAM	= "7";

	String hrtb_draintimbr_FLORIGIN_File	= "9";
	/**
	 * ANTPREC codes are two-digit strings, so "09" must keep its leading zero; it does not equal
	 * the origin code "9".
	 */
	String hrtb_draintimbr_ANTPREC_Attendance		= "09";
	String hrtb_draintimbr_ANTPREC_Production		= "22";
	String hrtb_draintimbr_ANTPREC_Canteen			= "13";
	String hrtb_draintimbr_ANTPREC_Workspace		= "77";
	String hrtb_draintimbr_ANTPREC_REJECTED			= "88";

	/**
	 * Each Direction pairs an app integer with a one-letter HR code, and Unspecified carries 9
	 * with an empty HR code.
	 */
	@SuppressWarnings(value={"SpellCheckingInspection", "WeakerAccess"})
	enum Direction {
		Enter   (1, "E"),
		Exit    (0, "U"),
		Unspecified (9, "");

		private final int app_code;
		private final String hr_code;

		Direction(int code, String hrCode) {
			this.app_code = code;
			this.hr_code = hrCode;
		}

		// These static helpers return fixed values, "" and 0, regardless of any member's code.
		static public String   getHRcodeTYPE() { return ""; }
		static public int   getAppCodeTYPE() { return 0; }

		// Any integer other than 1 or 0, for example 5, yields Unspecified, the same result as 9.
		static public Direction fromAppCode(int appCode) {
			switch (appCode) {
				case 1: return Enter;
				case 0: return Exit;
				case 9: default: return Unspecified;
			}
		}

		// hrCode must not be null, because a switch on a null String throws NullPointerException.
		// Matching is case-sensitive, so "e" returns Unspecified.
		static public Direction fromHRcode(String hrCode) {
			switch (hrCode) {
				case "E": return Enter;
				case "U": return Exit;
				default: return Unspecified;
			}
		}

		public int getAppCode() { return app_code; }
		public String getHRcode() { return hr_code; }

		@Deprecated
		public String toString(Context context) { return getCaption(context); }

		// Captions come from string resources, and Unspecified gives an empty string.
		public String getCaption(Context context) {
			switch (this) {
				case Enter: return context.getString(R.string.stamp_direction_enter);
				case Exit: return context.getString(R.string.stamp_direction_exit);
				case Unspecified: default: return "";
			}
		}

		public String toShortString(Context context) {
			switch (this) {
				case Enter: return context.getString(R.string.stamp_direction_enter_short);
				case Exit: return context.getString(R.string.stamp_direction_exit_short);
				case Unspecified: default: return "";
			}
		}

		// The compare order is Unspecified 0, then Enter 1, then Exit 2. This differs from the app
		// codes, where Exit is 0 and Enter is 1.
		public int getCompareValue() {
			switch (this) {
				case Enter: return 1;
				case Exit:	return 2;
				case Unspecified: default: return 0;
			}
		}
	}

	Direction getDirection();

	/**
	 * StampType app codes run from 0 to 4, and fromAppCode sends any other value to Unknown.
	 */
	@SuppressWarnings(value={"SpellCheckingInspection"})
	enum StampType {
		Unknown         (0),
		Attendance      (1),
		Production      (2),
		Canteen	        (3),
		AccessControl   (4);

		private final int app_code;

		StampType(int code) { this.app_code = code; }

		static public String   getHRcodeTYPE() { return ""; }
		static public int   getAppCodeTYPE() { return 0; }

		static public StampType fromAppCode(int appCode) {
			switch (appCode) {
				case 1: return Attendance;
				case 2: return Production;
				case 3: return Canteen;
				case 4: return AccessControl;
				case 0: default: return Unknown;
			}
		}

		// Only "P", "M" and "A" are mapped, so Production is never produced here. "L" and any
		// other code give Unknown, and a null code throws NullPointerException.
		static public StampType fromHRcodeERM(String hrERMcode) {
			switch (hrERMcode) {
				case "P": return Attendance;
				case "M": return Canteen;
				case "A": return AccessControl;
				case "L":
				default: return Unknown;
			}
		}

		public int getAppCode() { return app_code; }

		public String getCaption(Context context) {
			switch (this) {
				case Attendance:    return context.getString(R.string.stamp_type_attendance);
				case Production:    return context.getString(R.string.stamp_type_production);
				case Canteen:       return context.getString(R.string.stamp_type_canteen);
				case AccessControl: return context.getString(R.string.stamp_type_access_control);
				case Unknown: default: return "";
			}
		}
	}

	/**
	 * StampSource codes run from 1 to 9; every source except Local is prefixed Server.
	 */
	@SuppressWarnings(value={"SpellCheckingInspection", "WeakerAccess"})
	enum StampSource {
		Local               (1),
		Server              (2),
		Server_ZMobile      (3),
		Server_ZTotem       (4),
		Server_HRPortal     (5),
		Server_XAtlas       (6),
		Server_ZGate	    (7),
		Server_File         (8),
		Server_SELESTA_VAM  (9);

		private final int app_code;

		StampSource(int code) { this.app_code = code; }

		static public String   getHRcodeTYPE() { return ""; }
		static public int   getAppCodeTYPE() { return 0; }

		// Unlike the other fromAppCode lookups, an unmatched code such as 0 returns null rather
		// than a default member, so callers must check the result.
		static public StampSource fromAppCode(int appCode) {
			switch (appCode) {
				case 1: return Local;
				case 2: return Server;
				case 3: return Server_ZMobile;
				case 4: return Server_ZTotem;
				case 5: return Server_HRPortal;
				case 6: return Server_XAtlas;
				case 7: return Server_ZGate;
				case 8: return Server_File;
				case 9: return Server_SELESTA_VAM;
				default: return null;
			}
		}

		// The case labels are the FLORIGIN constants, so changing a constant changes this mapping.
		// The HRPortal and HRPortalOffline origins both give Server_HRPortal, so the offline
		// origin is not kept. Any unlisted code gives Server, and null throws
		// NullPointerException.
		static public StampSource fromHRcode(String hrCode) {
			switch (hrCode) {
				case hrtb_draintimbr_FLORIGIN_ZMobile:	return Server_ZMobile;
				case hrtb_draintimbr_FLORIGIN_ZTotem:		return Server_ZTotem;
				case hrtb_draintimbr_FLORIGIN_HRPortal:	return Server_HRPortal;
				case hrtb_draintimbr_FLORIGIN_HRPortalOffline:return Server_HRPortal;
				case hrtb_draintimbr_FLORIGIN_XAtlas:		return Server_XAtlas;
				case hrtb_draintimbr_FLORIGIN_ZGate:		return Server_ZGate;
				case hrtb_draintimbr_FLORIGIN_File:		return Server_File;
				case hrtb_draintimbr_FLORIGIN_VAM:		return Server_SELESTA_VAM;

				default: return Server;
			}
		}

		public int getAppCode() { return app_code; }
	}

	enum StampKind {
		Unspecified	,
		Original,
		Rounded
	}

	IHRDate getItemDate();
	IHRDateTime getItemDateTime();
	IHRSpecializedTime getItemTime();

	StampType getStampType();

	IHRPersonInfo getPersonInfo();
	IHRStamp_Position getPosition();
	boolean hasPosition();
	IHRStamp_SendInfo getSendInfo();
	IHRStamp_Attendance getAttendance();
	boolean hasAttendance();
	IHRStamp_Production getProduction();
	boolean hasProduction();
	boolean hasSendInfo();

	@Override
	String toString();
}
