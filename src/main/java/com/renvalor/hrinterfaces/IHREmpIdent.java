package com.renvalor.hrinterfaces;

import android.os.Parcelable;

/**
 * Key of an employee: company plus employee id. Implementations compare by value.
 */
public interface IHREmpIdent extends Parcelable {
	String getCompanyId();
	String getEmpId();
}
