package com.renvalor.hrinterfaces;

import android.content.Context;
import android.os.Parcelable;

/**
 * A person as a subject plus one of its employees, as shown on stamps.
 */
public interface IHRPersonInfo extends Parcelable {
	IHRSbjInfo getSbjInfo();
	IHREmployee getEmpInfo();
	/** True when both the subject and the employee are known. */
	boolean isSbjEmpAllOk();
	/** Surname and name; with withEmpId the employee id follows. */
	String getFormattedEmployee(Context ctx, boolean withEmpId);
	/** The employee's company; with withLabel it is preceded by a label. */
	String getFormattedCompany(Context ctx, boolean withLabel);
}
