/*
 * Abstract base for the GTL providers built for AP400, AP401 and AP405. Its init extends the base
 * checks by also requiring the company and employee GTL configs and caching them in fields. It
 * then invalidates the favourites of the entities manager if one exists. Subclasses read
 * company_config and employee_config directly, so those fields are valid only after init.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.hrobjects.GTL.HRCompanyConfigGTL;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL;

public abstract class HRConfigurationProviderGTL extends HRConfigurationProvider {
    protected HRCompanyConfigGTL company_config;
    protected HREmployeeConfigGTL employee_config;

    @Override
    protected void init() {
        // Must run first: it sets config, which getModuleConfig casts below.
        super.init();

        company_config = getModuleConfig().getCompanyConfigGTL();
        if (company_config == null) {
            IllegalConditionException.throwNew("company configuration not loaded.");
            return;
        }

        employee_config = getModuleConfig().getEmployeeConfigGTL();
        if (employee_config == null) {
            IllegalConditionException.throwNew("employee configuration not loaded.");
            return;
        }

        // The entities manager is optional. When present, its favourites are invalidated each time
        // a provider is created through init.
        HREntitiesMgr hrEntitiesMgr = getModuleConfig().getEntitiesManager();
        if (hrEntitiesMgr != null) {
            hrEntitiesMgr.invalidateFav();
        }
    }

    @Override
    public HRModuleConfigGTL getModuleConfig() {
        return (HRModuleConfigGTL) config;
    }

    public HRCompanyConfigGTL getCompanyConfig() {
        return company_config;
    }

    public HREmployeeConfigGTL getEmployee_config() {
        return employee_config;
    }
}
