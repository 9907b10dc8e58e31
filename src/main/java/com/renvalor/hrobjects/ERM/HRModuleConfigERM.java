/*
 * Holds the ERM module settings for the logged user: a PIN kept in memory, the user's ERM config
 * row, and one config per valid employee that has a stored row. loadConfig fills them and carries
 * over a PIN from the config the module already holds. Subclasses call super.loadConfig first and
 * then add their own data. invalidate clears only the PIN.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrobjects.HRModuleConfig;
import com.renvalor.hrobjects.app.HRfunctions;

import java.util.HashMap;

@SuppressWarnings({ "unused", "RedundantSuppression" })
public class HRModuleConfigERM extends HRModuleConfig
{
    private HRUserConfigERM userConfigERM;
    private String          currentPin;
    // Lookups depend on IHREmpIdent's equals and hashCode. The map is built only by loadConfig,
    // and only after the user config loads without error.
    private HashMap<IHREmpIdent, HREmployeeConfigERM> employee_configs;

    public String getCurrentPin()
    {
        return currentPin;
    }
    public void setCurrentPin(String currentPin)
    {
        this.currentPin = currentPin;
    }

    @Override
    public void invalidate()
    {
        // Uses an empty string while unsetPin uses null. isPinSet treats both as not set.
        this.currentPin = "";
    }

    @Override
    protected void loadConfig(errorInfo err)
    {
        // a PIN entered before a reload of the config stays
        if (this.module != null && this.module.getModuleConfig() instanceof HRModuleConfigERM)
            this.currentPin = ((HRModuleConfigERM) this.module.getModuleConfig()).currentPin;
        this.userConfigERM = new HRUserConfigERM();
        this.userConfigERM.emptyValues();
        this.userConfigERM.setUserId(this.logged_user.getUserId());
        // Looks up the user's row by user id. Employee configs are loaded only when this lookup
        // raises no error.
        this.userConfigERM.getByPrimaryKey(err);
        if (err.isAllOk())
        {
            this.employee_configs = new HashMap<>();
            if (this.hasValidEmployees())
            {
                HREmployeeConfigERM config;
                boolean success;
                for (IHREmployee emp : this.getValidEmployees())
                {
                    config = new HREmployeeConfigERM();
                    config.emptyValues();
                    config.setEmpIdent(emp.getEmpIdent());
                    // A false result with no error means the employee has no row and is skipped.
                    // An error ends the loop and keeps the configs loaded so far.
                    success = config.getByPrimaryKey(err);
                    if (! err.isAllOk())
                        break;
                    if (success)
                        this.employee_configs.put(emp.getEmpIdent(), config);
                }
            }
        }
    }

    public boolean isPinSet()
    {
        return this.currentPin != null && ! this.currentPin.isEmpty();
    }
    public void unsetPin()
    {
        this.currentPin = null;
    }

    public HRUserConfigERM getUserConfigERM() {
        return userConfigERM;
    }

    public boolean isPersonalDocumentsPinRequired() {
        // The null test covers a call made before loadConfig has created the user config. The two
        // checks below follow the same pattern.
        return this.userConfigERM != null && userConfigERM.getPersonalDocumentsPinRequired();
    }
    public boolean isOrganizationalFolderPinRequired() {
        return this.userConfigERM != null && userConfigERM.getOrganizationalFolderPinRequired();
    }
    public boolean isCompanyFolderPinRequired() {
        return this.userConfigERM != null && userConfigERM.getCompanyFolderPinRequired();
    }
    public boolean canUserChangePIN()
    {
        // Both the app-wide permission and the personal-documents PIN requirement must hold.
        return HRfunctions.allowChangePIN() && this.isPersonalDocumentsPinRequired();
    }

    public HREmployeeConfigERM getEmployeeConfig(IHREmpIdent empIdent)
    {
        // Returns null for employees whose config row was missing.
        return this.employee_configs.containsKey(empIdent) ? this.employee_configs.get(empIdent) : null;
    }
    public int getPersonalDocumentLimit()
    {
        // A fixed value, not read from any loaded configuration.
        return 10;
    }
}
