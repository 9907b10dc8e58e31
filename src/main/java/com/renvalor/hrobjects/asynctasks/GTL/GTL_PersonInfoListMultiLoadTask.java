package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.asynctasks.apps.HR_PersonInfoListLoadTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 
 * Specific subclass of HR_PersonInfoListLoadTask that manages the encapsulation of parameters
 */
public class GTL_PersonInfoListMultiLoadTask extends HR_PersonInfoListLoadTask {
	
	private IHRUser user;
	private IHRDateRange dates;
    private IHRStamp.StampType onlyWithThisKindOfStampType;
	
	// private constructor: instances are created through 'newInstanceWithParams'
	private GTL_PersonInfoListMultiLoadTask() {
		super();				
	}

    /**
     * Static function that helps using 'newInstanceWithParams' stereotype code.
     *
     * @param usr the user to use for filtering the query
     * @param dt the IHRDateRange to use for filtering the query
     * @param onlyWithThisKindOfStamp the kind of stamp to look for
     * @return a new GTL_PersonInfoListMultiLoadTask ready to use
     */
	public static GTL_PersonInfoListMultiLoadTask newInstanceWithParams(IHRUser usr, IHRDateRange dt, IHRStamp.StampType onlyWithThisKindOfStamp){
		GTL_PersonInfoListMultiLoadTask task = new GTL_PersonInfoListMultiLoadTask();
		task.user = usr;
		task.dates = dt;
        task.onlyWithThisKindOfStampType = onlyWithThisKindOfStamp;
		
		return task;
	}

    /**
     * Concrete implementation for populating the PersonInfo list. Populates by retrieving from the unique stamps
     * of the user, if any, in the IHRDateRange.
     *
     * @param dbIter       the DbIteratorContainer reference
     * @param initErrors the errorInfo reference for checking errors.
     */
	@Override
	protected void populatePersonInfoList(DbIteratorContainer dbIter, errorInfo initErrors){
		// A set so that a person with several stamps in the range is listed once; this relies on
		// the equality of the objects returned by getPersonInfo.
		HashSet stampPersonInfo = new HashSet<>();
        List<HRStampData> stampsData;
        // No stamp type given means both Production and Attendance stamps are searched.
        if(onlyWithThisKindOfStampType == null){
            stampsData = HRStampData.listStampsMulti(Arrays.asList(IHRStamp.StampType.Production, IHRStamp.StampType.Attendance), user.getUserId(), dates, initErrors);
        }
        else{
           stampsData = HRStampData.listStampsMulti(Collections.singletonList(onlyWithThisKindOfStampType), user.getUserId(), dates, initErrors);
        }
		for(HRStampData sData : stampsData){
			stampPersonInfo.add(sData.getPersonInfo());
		}
		
		// The list takes the set's iteration order, which is not defined, so callers must not rely
		// on any ordering here.
		notSortedPersonInfoList = new ArrayList<>(stampPersonInfo);
	}
}
