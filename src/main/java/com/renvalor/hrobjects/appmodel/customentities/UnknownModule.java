/*
 * Stands in for a module whose code matches no known module. It keeps only the code passed to get
 * and reports itself as disabled, unavailable, unconfigured and without a delivering web app. Its
 * discovery check always fails and adds an error that names the code. Setters, status methods and
 * association methods do nothing, so calls that build the module graph leave no trace on it.
 */
package com.renvalor.hrobjects.appmodel.customentities;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IModuleLicense;
import com.renvalor.hrinterfaces.appmodel.IModuleModule;
import com.renvalor.hrinterfaces.appmodel.IModuleWebApp;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.appmodel.CurrentBuildContext;
import com.renvalor.hrobjects.appmodel.CurrentDeviceContext;

public class UnknownModule implements IModule {

    /**
     * Fixed, non-localized text returned by getEntityDescription; only the discovery error is
     * localized.
     */
    private static final String UNKNOWN_MODULE = "Unknown module";
    /**
     * The code given to get, which may be null if null was passed; getModuleCode and getCode both
     * return it.
     */
    private String unknownCode;

    /**
     * Creates a new instance on every call, with no caching. The cast is needed because m is typed
     * as the interface while the field belongs to this class.
     */
    public static IModule get(String moduleCode) {
        IModule m = new UnknownModule();
        ((UnknownModule) m).unknownCode = moduleCode;
        return m;
    }

    @Override
    public String getModuleCode() {
        return unknownCode;
    }

    @Override
    public boolean isEnabledFullDiscover(errorInfo error) {
        // Reads the current device and build contexts only to delegate; the overload below ignores
        // them.
        return isEnabledFullDiscover(CurrentDeviceContext.get(), CurrentBuildContext.get(), error);
    }

    @Override
    public boolean isEnabledFullDiscover(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo error) {
        // Whatever the contexts are, this adds exactly one error item per call, with the localized
        // unknown_module message formatted with the code, and then returns false; error must not
        // be null.
        errorItem module = new errorItem();
        module.setNativeErrorMessageIdWithParams(R.string.unknown_module, unknownCode);
        error.addError(module);
        return false;
    }

    @Override
    public boolean hasConfig() {
        return false;
    }

    @Override
    public <T extends IHRModuleConfig> T getModuleConfig() {
        // Always null. Because T is inferred at the call site, an assignment to any config type
        // compiles, so callers get null rather than an exception.
        return null;
    }

    @Override
    public void setModuleConfig(IHRModuleConfig c) {

    }

    @Override
    public String getCode() {
        return getModuleCode();
    }

    @Override
    public String getEntityDescription() {
        return UNKNOWN_MODULE;
    }

    @Override
    public String getModuleDescription() {
        return null;
    }

    @Override
    public String getModuleDescription(Context cCtx) {
        return null;
    }

    @Override
    public int getStatus() {
        // Fixed -1 status; invalidateStatus, restoreStatus and loadUserStatus leave nothing to
        // change.
        return -1;
    }

    @Override
    public void invalidateStatus() {

    }

    @Override
    public void restoreStatus(int providedStatus) {

    }

    @Override
    public void loadUserStatus() {

    }

    @Override
    public String getType() {
        // Reports the simple name of the regular Module class, so checks by type string treat this
        // placeholder as a module.
        return com.renvalor.hrobjects.appmodel.Module.class.getSimpleName();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setIsEnabledForCurrentUser(boolean enabled) {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void setIsEnabledForCurrentApp(boolean enabled) {

    }

    @Override
    public int getBit() {
        // Bit and both minimum levels are 0, as there is no real module data.
        return 0;
    }

    @Override
    public int getAndroidMinLevel() {
        return 0;
    }

    @Override
    public int getIOSMinLevel() {
        return 0;
    }

    @Override
    public void loadUserConfig() {

    }

    /**
     * The association methods ignore their arguments, so no children, web apps, licences or
     * parents are ever kept.
     */
    @Override
    public void addChildModule(IModule pChild, IModuleModule assoc) {

    }

    @Override
    public void addWebApp(IWebApp pWebApp, IModuleWebApp assoc) {

    }

    @Override
    public void addLicense(ILicense pLicense, IModuleLicense assoc) {

    }

    @Override
    public void addParent(IModelEntity pParent) {

    }

    @Override
    public boolean isProvidedByCurrentApp() { return false; }

    @Override
    public boolean hasDeliveringWebApp() {
        return false;
    }

    @Override
    public IWebApp getDeliveringWebApp() {
        // Null, matching hasDeliveringWebApp returning false.
        return null;
    }

    @Override
    public boolean isPhoneOnly() {
        return false;
    }

    @Override
    public boolean isTabletOnly() {
        return false;
    }
}
