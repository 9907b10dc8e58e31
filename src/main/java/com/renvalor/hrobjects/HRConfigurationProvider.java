/*
 * Builds and initializes per-module configuration providers. factory maps a module code to a
 * concrete subclass, looks the module up in the app model, stores it and only then calls init.
 * init checks that the module is enabled and caches its module config in the config field, which
 * the subclasses read. factoryMyStampsConfigurationProvider walks a fixed list of codes through
 * factory and casts the first match to the stamps interface. The base class also supplies default
 * date ranges for downloads and views, and converts an Android Location into a geo point.
 */
package com.renvalor.hrobjects;

import android.location.Location;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.Arrays;

public abstract class HRConfigurationProvider {
    protected IModule module;
    protected IHRModuleConfig config;

    /**
     * Requires module to be set first, as factory does; on success config holds the module's
     * config for every later getter.
     */
    protected void init() {
        IModule module = this.module;
        if(!module.isEnabled()) {
            IllegalConditionException.throwNew("module " + StringUtilities.quoteDouble(module.getModuleCode()) + " is not enabled.");
            // Keeps init from reading the config of a disabled module if throwNew returns.
            return;
        }

        config = module.getModuleConfig();
        if (config == null) {
            IllegalConditionException.throwNew("module " + StringUtilities.quoteDouble(module.getModuleCode()) + " configuration not loaded.");
        }
    }


    public static IHRStampsConfigurationProvider factoryMyStampsConfigurationProvider() {
        IHRStampsConfigurationProvider res = null;
        // List order is priority: AP400 is tried before AP010 and AP012, and the first enabled
        // module with a loaded config and a logged employee (whose stamps these are) wins. Returns
        // null when none qualifies.
        for(String moduleCode : Arrays.asList("AP400", "AP010", "AP012")) {
            IModule module = AppConfiguration.getModel().getModule(moduleCode);
            if(module != null && module.isEnabled() && module.hasConfig() && module.getModuleConfig() != null
                    && module.getModuleConfig().hasLoggedEmployee()) {
                // The cast holds for all three listed codes: factory gives
                // HRConfigurationProviderGTL_GTL for AP400 and HRConfigurationProviderERM for
                // AP010 and AP012, and both implement IHRStampsConfigurationProvider.
                res = (IHRStampsConfigurationProvider) factory(moduleCode);
                break;
            }
        }

        return res;
    }

    public static HRConfigurationProvider factory(String moduleCode)
    {
        HRConfigurationProvider res = null;

        // AP011 and AP401 are accepted here but are not in the stamps scan list above. An unlisted
        // code leaves res null, and a null moduleCode makes the String switch throw
        // NullPointerException.
        switch (moduleCode) {
            case "AP010":
            case "AP011":
            case "AP012":
                res = new HRConfigurationProviderERM();
                break;
            case "AP400":
            case "AP401":
                res = new HRConfigurationProviderGTL_GTL();
                break;
            case "AP405":
                res = new HRConfigurationProviderGTL_TSH();
                break;
        }

        if(res == null) {
            IllegalConditionException.throwNew("cannot create provider against given module " + StringUtilities.quoteDouble(moduleCode));
            return null;
        }

        // The module is looked up only after the code is known to map to a class, so an unknown
        // code fails before the model is queried.
        IModule module = AppConfiguration.getModel().getModule(moduleCode);
        if(module == null) {
            IllegalConditionException.throwNew("cannot find given module " + StringUtilities.quoteDouble(moduleCode));
            return null;
        }

        // The module must be assigned before init, because init reads this.module.
        res.module = module;
        res.init();
        return res;
    }

    public IModule getModule() {
        return module;
    }

    public IHRModuleConfig getModuleConfig() {
        return config;
    }

    public IHRDateRange getTodayDownloadRange() {
        return HRDate.today().toOneDayRange();
    }

    public IHRDateRange getHistoryDownloadRange() {
        // Spans the whole previous month through the end of the current one; if today is in March,
        // the range runs from the first of February to the last of March.
        return new HRDateRange(HRDate.today().getFirstDayOfMonth().addMonths(-1), HRDate.today().getLastDayOfMonth());
    }

    public IHRDateRange getDashboardViewRange() {
        return HRDate.today().toOneDayRange();
    }

    public IHRDateRange getReviewViewRange() {
        // Same start as the history range, but ends today instead of at the month's end.
        return new HRDateRange(HRDate.today().getFirstDayOfMonth().addMonths(-1), HRDate.today());
    }

    /**
     * Never returns null. A null location or one whose point fails isConsistent yields an empty
     * GeoPoint instead.
     */
    public IGeoPoint process_location(Location location) {
        IGeoPoint geoPoint = new GeoPoint();
        if(location != null) {
            geoPoint = GeoPoint.fromLocation(location);
            if(!geoPoint.isConsistent())
                geoPoint = new GeoPoint();
        }
        return geoPoint;
    }
}
