/*
 * Models a feature loaded from JSON and decides whether it is available under the current build,
 * device, demo mode and server connectivity, caching the outcome as 0 (not evaluated), 1 (enabled)
 * or -1 (not enabled). isEnabled evaluates lazily and keeps the cached value until
 * invalidateStatus resets it. isEnabledFullDiscover re-evaluates on every call and collects
 * failure reasons. Availability also depends on the modules, web apps and licenses held in
 * relation maps. A feature that needs the server registers itself in fromJSON as a connection
 * listener, so every connection change resets its status and the status of its parents.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IFeatureLicense;
import com.renvalor.hrinterfaces.appmodel.IFeatureModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureWebApp;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.appmodel.relations.ModelModuleFeatureRelationsMap;
import com.renvalor.hrobjects.appmodel.relations.ModelRelationsMap;
import com.renvalor.hrobjects.appmodel.relations.ModelWebAppRelationsMap;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Feature implements IFeature, JSONDeserializable, ConnectivityManager.OnServerConnectionChangedListener {

	public static final String ENTITY_DESCRIPTION = "Feature";

	private static final String FEATURE_CODE = "featurecode";
	private static final String FEATURE_DESCRIPTION = "featuredescription";
	private static final String ANDROID_MIN_LEVEL = "androidminlevel";
	private static final String IOS_MIN_LEVEL = "iosminlevel";
	private static final String TABLET_ONLY = "tabletonly";
	private static final String PHONE_ONLY = "phoneonly";
	private static final String NEED_ONLINE = "needonline";
	private static final String IN_DEMO_MODE = "indemomode";


	private String featureCode;
	private String featureDescription;


	// 0 = not evaluated, 1 = enabled, -1 = not enabled
	private int status = 0;

	/**
	 * Three relation maps, each checked against this feature as parent; modules and web apps use
	 * specialised map subclasses.
	 */
	private ModelRelationsMap<IModule, IFeatureModule> modules = new ModelModuleFeatureRelationsMap();
	private ModelRelationsMap<IWebApp, IFeatureWebApp> webApps = new ModelWebAppRelationsMap<>();
	private ModelRelationsMap<ILicense, IFeatureLicense> licenses = new ModelRelationsMap<>();

	private int androidMinLevel;
	private int iosMinLevel;
	private boolean tabletOnly;
	private boolean phoneOnly;
	private boolean needOnline;
	private boolean inDemoMode;


	/**
	 * Entities invalidated recursively whenever this feature's status is reset.
	 */
	private List<IModelEntity> parents = new ArrayList<>();

	public Feature() {
	}

	@Override
	public boolean fromJSON(JSONObject jo) throws JSONException {
		// Returns false when the code or description is missing, but the optional fields are still
		// read.
		boolean ret = true;
		if (jo.has(FEATURE_CODE)) {
			featureCode = jo.getString(FEATURE_CODE);
		} else {
			ret = false;
		}
		if (jo.has(FEATURE_DESCRIPTION)) {
			featureDescription = jo.getString(FEATURE_DESCRIPTION);
		} else {
			ret = false;
		}
		androidMinLevel = jo.optInt(ANDROID_MIN_LEVEL, 0);
		iosMinLevel = jo.optInt(IOS_MIN_LEVEL, 0);
		tabletOnly = jo.optBoolean(TABLET_ONLY, false);
		phoneOnly = jo.optBoolean(PHONE_ONLY, false);
		needOnline = jo.optBoolean(NEED_ONLINE, false);
		// Unlike the other flags, an absent key defaults to true, so the feature is allowed in
		// demo mode unless the JSON explicitly forbids it.
		inDemoMode = jo.optBoolean(IN_DEMO_MODE, true);

		// Registration happens inside fromJSON, so a feature that needs the server reacts to
		// connectivity only after it has been loaded.
		if (needOnline) {
			// Re-evaluate the status whenever the server connection changes
			ConnectivityManager.get().registerServerConnectionChangedListener(this);
		}

		return ret;
	}

	@Override
	public String getFeatureCode() {
		return featureCode;
	}

	@Override
	public String getFeatureDescription() {
		return featureDescription;
	}

	@Override
	public void addModule(IModule module, IFeatureModule fm) {
		modules.put(module, fm);
	}

	@Override
	public void addWebApp(IWebApp webApp, IFeatureWebApp fw) {
		webApps.put(webApp, fw);
	}

	@Override
	public void addLicense(ILicense license, IFeatureLicense feat) { licenses.put(license, feat); }

	@Override
	public synchronized boolean isEnabled() {
		if (status == 0) {
			if (!ContextValidator.get().checkDeviceBuildContext(this)) {
				status = -1;
				return false;
			}

			if (!checkDemoMode(null)) {
				status = -1;
				return false;
			}

			if (!checkOnline(null)) {
				status = -1;
				return false;
			}

			if (tabletOnly && !CurrentDeviceContext.get().isTablet()) {
				status = -1;
				return false;
			}

			if (phoneOnly && !CurrentDeviceContext.get().isPhone()) {
				status = -1;
				return false;
			}

			if (!modules.checkRelationsAgainstParent(this)) {
				status = -1;
				return false;
			}

			if (!webApps.checkRelationsAgainstParent(this)) {
				status = -1;
				return false;
			}

			if (!licenses.checkRelationsAgainstParent(this)) {
				status = -1;
				return false;
			}

			status = 1;
		}

		return status == 1;
	}

	@Override
	public boolean isEnabledFullDiscover(errorInfo errors) {

		IDeviceContext dc = CurrentDeviceContext.get();
		IBuildContext bc = CurrentBuildContext.get();

		return isEnabledFullDiscover(dc, bc, errors);
	}

	@Override
	public synchronized boolean isEnabledFullDiscover(IDeviceContext dc, IBuildContext bc, errorInfo errors) {

		// The chain short-circuits, so only reasons up to the first failing group are collected.
		// For example, a demo-mode failure leaves connectivity and relations unchecked.
		if (ContextValidator.get().checkDeviceBuildContext(this, dc, bc, errors)
				&& checkDemoMode(errors)
				&& checkOnline(errors)
				&& checkModules(dc, bc, errors)
				&& checkWebApps(dc, bc, errors)
				&& checkLicenses(dc, bc, errors)) {
			status = 1;
		} else {
			status = -1;
		}

		return status == 1;
	}

	@Override
	public String getCode() {
		return getFeatureCode();
	}

	@Override
	public String getType() {
		return getClass().getSimpleName();
	}

	@Override
	public int getAndroidMinLevel() {
		return androidMinLevel;
	}

	@Override
	public int getIOSMinLevel() {
		return iosMinLevel;
	}

	@Override
	public boolean isTabletOnly() {
		return tabletOnly;
	}

	@Override
	public boolean isPhoneOnly() {
		return phoneOnly;
	}

	private boolean checkOnline(errorInfo errors) {
		// Example: with needOnline false, this returns true without querying connectivity. With
		// needOnline true and the server unavailable, it returns false and, if errors is non-null,
		// adds an error naming the feature code.
		if (!needOnline || ConnectivityManager.get().isServerAvailable())
			return true;
		else {
			if(errors != null) {
				errorItem err = new errorItem();
				err.setNativeErrorMessageIdWithParams(R.string.feature_need_online, featureCode);
				errors.addError(err);
			}
			return false;
		}
	}
	private boolean checkDemoMode(errorInfo errors) {
		// Fails only when the feature is disallowed in demo mode and the app is currently in demo
		// mode.
		if (inDemoMode || !ZPrefsContext.get().isInDemoMode()) {
			return true;
		} else {
			errorItem err = new errorItem();
			if (errors != null) {
				err.setNativeErrorMessageIdWithParams(R.string.feature_not_available_in_demo_mode, featureCode);
				errors.addError(err);
			}
			return false;
		}
	}


	private boolean checkWebApps(IDeviceContext dc, IBuildContext bc, errorInfo errors) {
		return webApps.checkRelationsAgainstParentFullDiscover(this, "WebApp", dc, bc, errors);
	}

	private boolean checkLicenses(IDeviceContext dc, IBuildContext bc, errorInfo errors) {
		return licenses.checkRelationsAgainstParentFullDiscover(this, "License", dc, bc, errors);
	}

    private boolean checkModules(IDeviceContext dc, IBuildContext bc, errorInfo errors) {
        return modules.checkRelationsAgainstParentFullDiscover(this, "Module", dc, bc, errors);
    }

	@Override
	public void invalidateStatus() {
		// waits for an evaluation under way (other thread), so that it cannot store a stale status
		synchronized (this) {
			status = 0;
		}

		for (IModelEntity parent : parents) {
			parent.invalidateStatus();
		}

	}

	@Override
	public void addParent(IModelEntity parent) {
		parents.add(parent);
	}

	@Override
	public int getStatus() {
		return this.status;
	}

	@Override
	public void restoreStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object o) {
		// Identity is the feature code alone, so equals and hashCode need a non-null code from a
		// successful fromJSON.
		return o instanceof Feature && featureCode.equals(((Feature) o).featureCode);
	}

	@Override
	public int hashCode() {
		return featureCode.hashCode();
	}


	@Override
	public void onServerConnectionChanged(int serverStatus) {
		invalidateStatus();
	}

	@Override
	public String getEntityDescription() {
		return ENTITY_DESCRIPTION;
	}
}
