/*
 * Configures the travel variant of the HTR module by overriding HRModuleConfigHTR's approver
 * check, selection tag, entities-manager section, download range and module codes. New travels are
 * always allowed and are dated today.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrobjects.app.AppConfiguration;

public class HRModuleConfigHTRTravel extends HRModuleConfigHTR
{
    @Override
    public boolean isApprover()
    {
        // Requires both the user's travel-approver flag and the htrApproverTravel feature to be
        // on.
        return this.user_config.getIsApproverTravel() && AppConfiguration.getModel().getFeature("htrApproverTravel").isEnabled();
    }
    
    @Override
    protected String getSelectionTag(HREmployeeHistoryHTR emp_history)
    {
        return emp_history.getSelectionTagTravel();
    }

    @Override
    protected String[] getEntitiesManagerSections()
    {
        return new String[]{ "HTR_TRAVEL" };
    }

    @Override
    protected Boolean getReasonAllowTravelOnlyExpense()
    {
        // Answers null, where the expense module answers false.
        return null;
    }

    @Override
    public IHRDateRange getDownloadRange()
    {
        // Uses offsets -11 and 1 from today's month, so the range reaches one month past the
        // current one, unlike the expense module's -12 to 0.
        return HRDate.today().toMonthRange(-11, 1);
    }

    public IHRDate getNewTravelDate()
    {
        return HRDate.today();
    }

    public boolean canCreateNewTravels()
    {
        // Unlike the expense module, it checks no employee, history or company config before
        // allowing a new travel.
        return true;
    }
        
    //region Static related
    @Override public String getModuleCode()
    {
        return "TRAVEL";
    }
    @Override protected String getWorkflowProcessId()
    {
        return "AN";
    }
    //endregion
}
