/*
 * Configures the expense variant of the HTR module by overriding HRModuleConfigHTR's approver
 * check, selection tag, entities-manager sections, download range and module codes. Its main job
 * is to work out which months a new expense report may be created for. The private list builder
 * checks today's employee, their HTR history and the company config in turn, and returns an empty
 * list as soon as one check fails. Otherwise it intersects the company's new-report window with
 * the employee's valid range. canCreateNewReports and the public overload call it with and without
 * removing the months listed by HTRReportHead, and defaultNewReportMonth picks a suggested month
 * from the company's auto-fill mode.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class HRModuleConfigHTRExpense extends HRModuleConfigHTR
{
    @Override
    public boolean isApprover()
    {
        // Both the user's expense-approver flag and the htrApproverExpense feature must be on.
        // When the user flag is false, the feature lookup is skipped.
        return this.user_config.getIsApproverExpense() && AppConfiguration.getModel().getFeature("htrApproverExpense").isEnabled();
    }

    @Override
    protected String getSelectionTag(HREmployeeHistoryHTR emp_history)
    {
        return emp_history.getSelectionTagExpense();
    }

    @Override
    protected Boolean getReasonAllowTravelOnlyExpense()
    {
        // A Boolean rather than a boolean: this module answers false, while the travel module
        // answers null.
        return false;
    }

    @Override
    protected String[] getEntitiesManagerSections()
    {
        return new String[]{ "HTR_EXPENSE_REPORT", "HTR_EXPENSE_DOCUMENT" };
    }

    @Override
    public IHRDateRange getDownloadRange()
    {
        // Uses offsets -12 and 0 from today's month, so the range ends at the current month. The
        // travel module uses -11 and 1.
        return HRDate.today().toMonthRange(-12, 0);
    }

    // Returns a list of possible year-months for a new expense report
    // Note: if only_if_new is set and only one report per month is allowed, the months listed by
    // HTRReportHead.getValidYearMonthList are left out
    private List<IHRYearMonth> doListAllowedNewReportMonths(boolean only_if_new, errorInfo e_info)
    {
        // Every early return hands back this empty list rather than null, so callers can always
        // call size() on the result.
        List<IHRYearMonth> allowed_months = new ArrayList<IHRYearMonth>();

        // Get the current employee
        HRDate today = HRDate.today();

        // The employee and their HTR history are both looked up as of today. If either is missing,
        // or the history forbids new expenses, no month is allowed.
        HREmployee employee = this.getEmployee(today);
        if (employee == null)
            return allowed_months;

        // Get their HTR config
        HREmployeeHistoryHTR employee_config = this.getEmployeeHistoryHTR(employee.getEmpIdent(), today);
        if (employee_config == null || employee_config.getCanNewExpense() == false)
            return allowed_months;

        // Check if they have enough data to create a new expense
        boolean have_enough_data = true;
        // The departure location and default reason are required only when date-range auto-fill is
        // on. Otherwise have_enough_data stays true.
        if (employee_config.getEnableDateRangeExpenseAutoFill())
        {
            // Check they have a city and country to use for the start of an expense. If these are empty
            // then we can't create an expense for them
            boolean have_departure_location_data = false;
            // Only the home and branch-office locations are handled. Any other value leaves
            // have_departure_location_data false, which blocks new reports while auto-fill is on.
            switch (employee_config.getDefaultDepartureLocation())
            {
                case LocationHome:
                    have_departure_location_data = StringUtilities.isEmpty(employee_config.getHomeAddressCityId()) == false &&
                            StringUtilities.isEmpty(employee_config.getHomeAddressCountryId()) == false;
                    break;

                case LocationBranchOffice:
                    have_departure_location_data = StringUtilities.isEmpty(employee_config.getBranchOfficeCityId()) == false &&
                            StringUtilities.isEmpty(employee_config.getBranchOfficeCountryId()) == false;
                    break;
            }

            // For example, a departure city and country that are both set, with an empty default
            // reason id, give false, and the method returns the empty list.
            have_enough_data = have_departure_location_data &&
                    StringUtilities.isEmpty(employee_config.getDefaultReasonId()) == false;
        }

        if (have_enough_data == false)
            return allowed_months;

        // See which months they are allowed to create for
        HRCompanyConfigHTR company_config = this.getCompanyConfig(employee.getCompanyId());
        if (company_config == null)
            return allowed_months;

        // For example, a company window from January to June and an employee valid from March give
        // March to June. With no overlap the intersection is null and no months are returned.
        IHRDateRange month_range = HRDateRange.intersection(new HRDateRange(company_config.getNewExpenseReportStartDate(), company_config.getNewExpenseReportEndDate()), employee.getValidRange());
        if (month_range == null)
            return allowed_months;

        allowed_months.addAll(month_range.getYearMonthList());

        // Filtering runs only when only_if_new is set. canCreateNewReports passes false, so its
        // null e_info is never used.
        if (only_if_new && (employee_config.getAllowRepeatedExpenseReportPerMonth() == false))
        {
            // They are only allowed one expense per month so we remove the months listed by HTRReportHead
            List<IHRYearMonth> new_year_months = HTRReportHead.getValidYearMonthList(employee.getEmpIdent(), e_info);
            // If the lookup returns null or e_info reports an error, nothing is removed and the
            // unfiltered list is returned.
            if (new_year_months != null && e_info.isAllOk())
            {
                for (IHRYearMonth new_year_month : new_year_months)
                {
                    // remove relies on IHRYearMonth equality and drops only the first equal entry.
                    allowed_months.remove(new_year_month);
                }
            }
        }

        return allowed_months;
    }

    public boolean canCreateNewReports()
    {
        // Uses the unfiltered list, so it can return true even when every allowed month already
        // appears in HTRReportHead's list.
        return (this.doListAllowedNewReportMonths(false, null).size() > 0);
    }

    public List<IHRYearMonth> doListAllowedNewReportMonths(errorInfo e_info)
    {
        return this.doListAllowedNewReportMonths(true, e_info);
    }

    public IHRYearMonth defaultNewReportMonth()
    {
        IHRYearMonth ym = null;

        IHRDate today = HRDate.today();

        // Get the current employee
        HREmployee employee = this.getEmployee(today);
        if (employee == null)
            return ym;

        // Get the company HTR config
        HRCompanyConfigHTR company_config = this.getCompanyConfig(employee.getCompanyId());
        if (company_config == null)
            return ym;

        // A mode other than the two cases below leaves ym null, as does a missing employee or
        // company config.
        switch (company_config.getNewExpenseReportDateAutoFillMode())
        {
            case ExpenseReportDateAutoFillSystem:
                {
                    ym = today.getYearMonth();
                }
                break;

            case ExpenseReportDateAutoFillDayLimit:
                {
                    int day_limit = company_config.getNewExpenseReportDateMonthDayLimit();
                    // For example, with day_limit 5, the 3rd and the 5th suggest the previous
                    // month and the 6th suggests the current one.
                    if (today.getDayOfMonth() <= day_limit)
                    {
                        ym = today.addMonths(-1).getYearMonth();
                    }
                    else
                    {
                        ym = today.getYearMonth();
                    }
                }
        }

        return ym;
    }

    public IHRDate getNewDocumentManagerDate()
    {
        return HRDate.today();
    }

    //region Static related
    @Override public String getModuleCode()
    {
        return "EXPENSE";
    }
    @Override protected String getWorkflowProcessId()
    {
        return "T2";
    }
    //endregion
}
