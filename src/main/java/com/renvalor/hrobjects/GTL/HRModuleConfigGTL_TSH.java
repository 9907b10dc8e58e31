/*
 * Loads the timesheet side of GTL module configuration. Employee loading reads the employee's GTL
 * row by primary key and, if no error was logged, configures an entities manager for the
 * employee's company. Production quantities are loaded on first request and cached until
 * invalidate. The validity checks require the user to allow TSH and the employee to have a known
 * timesheet duration.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.Arrays;
import java.util.List;

public class HRModuleConfigGTL_TSH extends HRModuleConfigGTL
{
	/**
	 * Cache for getMyQuantities; null means not loaded yet.
	 */
	private List<HRCompanyProductionQuantity> quantities;

	@Override
	protected boolean loadEmployeeConfig(IHREmpIdent oEmpIdent, errorInfo elog)
	{
		//load base code
		super.loadEmployeeConfig(oEmpIdent, elog);
		
        //this
		EmployeeConfigGTL = new HREmployeeConfigGTL();
		EmployeeConfigGTL.setHREmpIdent(oEmpIdent);
        // A false result with elog still clean means the row is absent, so a not-found error is
        // added; an error that is already logged is left as the cause.
        if( !EmployeeConfigGTL.getByPrimaryKey(elog) )
        {
        	if( elog.isAllOk() )
        	{
                errorItem ei = new errorItem();
                ei.setNativeErrorMessageIdWithParams(R.string.employee_not_found,
                        HREmployeeConfigGTL.getTableNameSTATIC(), EmployeeConfigGTL.getCompanyId(), EmployeeConfigGTL.getEmpId());
                elog.addError(ei);
        	}
        }
        
        //other
        if( elog.isAllOk() )
        {
            // Reached only when the employee row was found without errors.
            EntitiesManager = new HREntitiesMgr(AppConfiguration.getModel().getModule("AP405"), "GTL_TSH");
            EntitiesManager.configure(oEmpIdent.getCompanyId(), elog);
        }
        
        //return
        return elog.isAllOk();
	}
	
	public List<HRCompanyProductionQuantity> getMyQuantities() {
		if(quantities == null) {
			errorInfo elog = new errorInfo();
			List<HRCompanyProductionQuantity> loaded = HRProductionQuantityLister.getProductionQuantitiesTSH(getLoggedPersonInfo().getEmpInfo().getEmpIdent(), elog);
			// On failure the list is returned but not cached, so the next call tries to load it
			// again.
			if(!elog.isAllOk()) {
				return loaded;
			}
			quantities = loaded;
		}
		
		return quantities;
	}
	
	public static List<IHRRequest.RequestStatus> getUIEnabledRequestsStatusFilter()
	{
		// A new fixed-size list is built on each call.
		return Arrays.asList(IHRRequest.RequestStatus.ServerDraft, IHRRequest.RequestStatus.Pending, 
				 IHRRequest.RequestStatus.Approved, IHRRequest.RequestStatus.Rejected);
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		
		// Clearing the cache makes the next getMyQuantities reload.
		quantities = null;
	}
	
	@Override
	public boolean checkValidUserConfig(errorInfo elog)
    {
        return (getUserConfigGTL()!=null && getUserConfigGTL().getAllowTSH());
    }    
    
    @Override
    public boolean checkValidEmployeeConfig(errorInfo elog)
    {
        // An Unknown timesheet duration makes the employee config invalid.
        return (getEmployeeConfigGTL()!=null && getEmployeeConfigGTL().getTimesheetDuration()!=IHRRequestGTL.RequestDuration.Unknown);
    }    
}
