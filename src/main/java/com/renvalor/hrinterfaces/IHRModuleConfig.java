/*
 * Configuration of one module for the logged-in user, subject and employees. Implementations
 * receive the module through setModule and are filled by initialize, which records problems in an
 * errorInfo; invalidate resets them. The checkValid methods each check one layer (user, subject,
 * employee or module) and return a boolean, putting any details into the errorInfo they are given.
 */
package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.List;

public interface IHRModuleConfig {
	boolean isLoadedConfigOk();
	IHRUser getLoggedUser();
	IHRSubject getLoggedSubject();
	boolean hasLoggedEmployee();
	IHRPersonInfo getLoggedPersonInfo();

	// ********** ALL ME valid List
	List<IHREmployee> getValidEmployees();
	boolean hasValidEmployees();
	/**
	 * These overloads narrow the valid employees to those valid on one date or within a date
	 * range.
	 */
	List<IHREmployee> getValidEmployees(IHRDate forDate);
	List<IHREmployee> getValidEmployees(IHRDateRange inDateRange);

	// ----- ----- ----- ----- ----- Deprecated: ALL ME employee MUST be used ! < ^ > ----- ----- ----- ----- -----
	/** @deprecated */
	@Deprecated
	boolean isValidCurrentEmpIdent();
	/** @deprecated */
	@Deprecated
	IHREmpIdent getCurrentEmpIdent();

	List<IHRCompanyIdent> getValidCompanies();

	List<IHRPostLoginInfoLog> getPostLoginInfoLogs();

	boolean checkValidUserConfig(errorInfo err);
	boolean checkValidSubjectConfig(errorInfo err);
	boolean checkValidEmployeeConfig(errorInfo err);
	boolean checkValidModuleConfig(errorInfo err);

	void setModule(IModule module);
	/**
	 * The employee list is typed as a wildcard, so a list of any IHREmployee subtype can be
	 * passed.
	 */
	void initialize(IHRUser hruser, IHRSubject subj, List<? extends IHREmployee> empList, errorInfo err);
	void invalidate();
}
