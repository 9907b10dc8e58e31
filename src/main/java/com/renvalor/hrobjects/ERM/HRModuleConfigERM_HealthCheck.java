/*
 * Adds health-check data to the ERM config. After the base load, it loads the company config of
 * the logged employee's company and gathers the days already filled inside a window of seven days
 * either side of today. checkValidUserConfig accepts the configuration only when that company
 * config is enabled and complete and a stored RSA key preference exists for the user.
 * canFillForDate and markFilledForDate read and update the set of filled days.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.concurrent.ConcurrentHashMap;

public class HRModuleConfigERM_HealthCheck extends HRModuleConfigERM
{
    /**
     * Null when the company has no row, or after invalidate.
     */
    HRCompanyConfigERM company_config;
    /* days already filled, each stored as both key and value */
    ConcurrentHashMap<IHRDate,IHRDate> filled_dates;

    public HRCompanyConfigERM getCompanyConfig()
    {
        return company_config;
    }

    @Override
    public void invalidate()
    {
        super.invalidate();
        this.company_config = null;
        // Both are cleared here and rebuilt by the next loadConfig.
        this.filled_dates = null;
    }

    @Override
    protected void loadConfig(errorInfo err)
    {
        super.loadConfig(err);
        if (! err.isAllOk())
            return;

        // if there's no logged employee there's nothing more to do
        if (!this.hasLoggedEmployee())
            return;

        // This local shadows the field. It is copied to the field only if a row exists, so a
        // missing row leaves the field unchanged.
        HRCompanyConfigERM company_config = new HRCompanyConfigERM();
        company_config.setCompanyId(this.getLoggedPersonInfo().getEmpInfo().getEmpIdent().getCompanyId());
        boolean exists = company_config.getByPrimaryKey(err);
        if ( ! err.isAllOk())
            return;
        if (exists)
            this.company_config = company_config;

        if (! err.isAllOk())
            return;

        // get healthcheck operations
        this.filled_dates = new ConcurrentHashMap<>();
        // The set is created before this call, which receives this config, so it exists while the
        // call runs.
        ERMCheckAnswer.getMyHealthChecks(this, getDownloadRange(), err);
    }

    @Override
    public boolean checkValidUserConfig(errorInfo err)
    {
        // Short-circuit order matters: the null test on company_config comes before its getters.
        return super.checkValidUserConfig(err)
                && this.company_config != null
                && this.company_config.getEnabled()
                && this.company_config.getDisclaimerDmsId() > 0
                && this.company_config.getHealthCheckFormProto() != null
                && ! StringUtilities.isEmpty(ZPrefsContext.get().getLocalPreferences().getString(ZPrefsContext.get().getUserKey("RSAHealthCheckKey"),""));
    }

    /*
     * HealthCheck
     */

    public static IHRDateRange getDownloadRange()
    {
        // Spans from seven days before today to seven days after.
        return new HRDateRange(HRDate.today().addDays(-7), HRDate.today().addDays(+7));
    }

    public boolean canFillForToday()
    {
        return this.canFillForDate(HRDate.today());
    }
    public boolean canFillForDate(IHRDate day)
    {
        // ConcurrentHashMap.contains tests values, not keys. That is why each day is stored as
        // both key and value, which gives the same answer as a key lookup.
        return ! this.filled_dates.contains(day);
    }
    public void markFilledForDate(IHRDate day, boolean val)
    {
        if (val)
        {
           // Key and value are the same object, which the check in canFillForDate relies on.
           this.filled_dates.put(day, day);
        }
        else
        {
            this.filled_dates.remove(day);
        }
    }
}
