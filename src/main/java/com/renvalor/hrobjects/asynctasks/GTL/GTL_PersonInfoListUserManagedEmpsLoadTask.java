package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrobjects.GTL.HRUserManagedEmployeesGTL;
import com.renvalor.hrobjects.asynctasks.apps.HR_PersonInfoListLoadTask;

/**
 * 
 * Specific subclass of HR_PersonInfoListLoadTask that manages the encapsulation of parameters
 */
public class GTL_PersonInfoListUserManagedEmpsLoadTask extends HR_PersonInfoListLoadTask {
	
	private IHRUser user;
	private IHRDate activeDate;
	
	// private constructor: instances are created through 'newInstanceWithParams'
	private GTL_PersonInfoListUserManagedEmpsLoadTask() {
		super();				
	}

    /**
     * Static function that helps using 'newInstanceWithParams' stereotype code.
     *
     * @param usr the user to use for filtering the query
     * @param dt the IHRDate to use for filtering the query
     * @return a new GTL_PersonInfoListUserManagedEmpsLoadTask ready to use
     */
	public static GTL_PersonInfoListUserManagedEmpsLoadTask newInstanceWithParams(IHRUser usr, IHRDate dt){
		// Parameters are stored without checks; a null user fails only later, in
		// populatePersonInfoList.
		GTL_PersonInfoListUserManagedEmpsLoadTask task = new GTL_PersonInfoListUserManagedEmpsLoadTask();
		task.user = usr;
		task.activeDate = dt;
		
		return task;
	}

    /**
     * Concrete implementation for populating the PersonInfo list. Populates by retrieving all managed PersonInfo
     * of the user, if any, at the active date.
     *
     * @param dbIter       the DbIteratorContainer reference
     * @param initErrors the errorInfo reference for checking errors.
     */
	@Override
	protected void populatePersonInfoList(DbIteratorContainer dbIter, errorInfo initErrors){
		// The managed persons list is used as returned, so its order and content come entirely
		// from getManagedPersonsInfoGTL for that user and date.
		notSortedPersonInfoList = HRUserManagedEmployeesGTL.getManagedPersonsInfoGTL(user.getUserId(), activeDate, initErrors);
	}
}
