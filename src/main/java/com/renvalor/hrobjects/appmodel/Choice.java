/*
 * Models a menu choice loaded from JSON and decides whether it is shown, using a cached status
 * where 0 means not evaluated, 1 enabled and -1 not enabled. isEnabled evaluates lazily, stores
 * the outcome and keeps returning it until invalidateStatus resets it to 0. isEnabledFullDiscover
 * re-evaluates on every call, overwrites the cache and collects failure reasons in an errorInfo.
 * The result also depends on the modules and features held in relation maps. Each invalidation
 * propagates to the registered parents and notifies observers of the menu-choices target.
 */
package com.renvalor.hrobjects.appmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IChoiceFeature;
import com.renvalor.hrinterfaces.appmodel.IChoiceModule;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.appmodel.relations.ModelModuleConfigEvaluationRelationsMap;
import com.renvalor.hrobjects.appmodel.relations.ModelRelationsMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Choice implements IChoice, JSONDeserializable {

	public static final String ENTITY_DESCRIPTION = "Menu choice";

	/**
	 * JSON keys read by fromJSON; only the code and description are mandatory.
	 */
	private static final String CHOICE_CODE = "choicecode";
	private static final String CHOICE_DESCRIPTION = "choicedescription";
	private static final String ANDROID_MIN_LEVEL = "androidminlevel";
	private static final String IOS_MIN_LEVEL = "iosminlevel";
	private static final String TABLET_ONLY = "tabletonly";
	private static final String PHONE_ONLY = "phoneonly";
	private static final String DEFAULT_ORDER = "defaultorder";
	private static final String DEEP_LINK_NAME = "deeplinkname";

	/**
	 * Observer target notified on every invalidateStatus call, so menu observers refresh whenever
	 * any choice's status is reset.
	 */
	public static final String CHOICES_CHANGED_OBSERVABLE_TARGETS = "menuChoices";

	private String deepLinkName;
	private String choiceCode;
	private String choiceDescription;

	/**
	 * Not read from JSON; it stays false until setIsDefaultChoice is called.
	 */
	private boolean isDefaultAreaChoice;

	// 0 = not evaluated, 1 = enabled, -1 = not enabled
	private int status = 0;

	/**
	 * Modules use the ModelModuleConfigEvaluationRelationsMap subclass, while features use the
	 * plain map; both are checked against this choice as parent.
	 */
	private ModelRelationsMap<IModule, IChoiceModule> modules = new ModelModuleConfigEvaluationRelationsMap<>();
	private ModelRelationsMap<IFeature, IChoiceFeature> features = new ModelRelationsMap<>();

	private Class<?> activityClass;
	private Bundle intentExtras;

	private int androidMinLevel;
	private int iosMinLevel;
	private boolean tabletOnly;
	private boolean phoneOnly;
	/**
	 * Starts false, so isEnabled returns false until setIsEnabledForCurrentApp(true) has been
	 * called.
	 */
	private boolean isEnabledForCurrentApp;

	private int defaultOrder;

	/**
	 * Entities registered through addParent; each one is invalidated whenever this choice's status
	 * is reset.
	 */
	private List<IModelEntity> parents = new ArrayList<>();

	public Choice() {
	}

	@Override
	public boolean fromJSON(JSONObject jo) throws JSONException {
		// Returns false if the code or the description is missing, but still reads the optional
		// fields, so the object is partly filled either way.
		boolean ret = true;
		if (jo.has(CHOICE_CODE)) {
			choiceCode = jo.getString(CHOICE_CODE);
		} else {
			ret = false;
		}
		if (jo.has(CHOICE_DESCRIPTION)) {
			choiceDescription = jo.getString(CHOICE_DESCRIPTION);
		} else {
			ret = false;
		}
		// A missing level defaults to 0, which the one-argument ContextValidator check always
		// rejects, so such a choice is disabled by isEnabled.
		androidMinLevel = jo.optInt(ANDROID_MIN_LEVEL, 0);
		iosMinLevel = jo.optInt(IOS_MIN_LEVEL, 0);
		tabletOnly = jo.optBoolean(TABLET_ONLY, false);
		phoneOnly = jo.optBoolean(PHONE_ONLY, false);
		defaultOrder = jo.optInt(DEFAULT_ORDER, 0);
		// org.json's optString yields an empty string, not null, when the key is absent.
		deepLinkName = jo.optString(DEEP_LINK_NAME);
		return ret;
	}

	@Override
	public String getChoiceCode() {
		return choiceCode;
	}

	@Override
	public String getChoiceDescription() {
		return choiceDescription;
	}

	@Override
	public int getDefaultOrderForApp(IApp app) { return app.getOrderForChoice(this, defaultOrder); }

	@Override public String getDeepLinkName() {
		return deepLinkName;
	}

	@Override
	public void addModule(IModule module, IChoiceModule cm) {
		modules.put(module, cm);
	}

	@Override
	public void addFeature(IFeature feature, IChoiceFeature cf) {
		features.put(feature, cf);
	}

	@Override
	public void setIsEnabledForCurrentApp(boolean isEnabledForCurrentApp) {
		this.isEnabledForCurrentApp = isEnabledForCurrentApp;
		// Resets the cached status so that the next isEnabled call evaluates the new flag instead
		// of returning the old result.
		invalidateStatus();
	}

	@Override
	public boolean isDefaultAreaChoice() {
		return isDefaultAreaChoice;
	}

	@Override
	public void setIsDefaultChoice(boolean isDefaultAreaChoice) {
		this.isDefaultAreaChoice = isDefaultAreaChoice;
	}

	@Override
	public Intent createIntent(Context context) {
		// Extras are added only when a Bundle has been set through setIntentExtras.
		Intent intent = new Intent(context, activityClass);
		if (intentExtras != null) {
			intent.putExtras(intentExtras);
		}

		return intent;
	}

	@Override
	public Class<?> getActivityClass() {
		return activityClass;
	}

	@Override
	public void setActivityClass(Class<?> activityClass) {
		this.activityClass = activityClass;
	}

	@Override
	public Bundle getIntentExtras() {
		return intentExtras;
	}

	@Override
	public void setIntentExtras(Bundle extras) {
		this.intentExtras = extras;
	}

	@Override
	public synchronized boolean isEnabled() {
		// The checks run in order, and the first failure stores -1 and returns. For example, a
		// tablet-only choice on a phone stops at the tablet test, and its modules and features are
		// never checked. Later calls return the cached value.
		if (status == 0) {
			if (!isEnabledForCurrentApp) {
				status = -1;
				return false;
			}

			// This overload takes no errorInfo and reads the build context and the stored tablet
			// flag itself.
			if (!ContextValidator.get().checkDeviceBuildContext(this)) {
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

			if (!features.checkRelationsAgainstParent(this)) {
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
		if (isEnabledForCurrentApp
				&& ContextValidator.get().checkDeviceBuildContext(this, dc, bc, errors)
				&& checkModules(dc, bc, errors)
				&& checkFeatures(dc, bc, errors)) {
			status = 1;
		} else {
			status = -1;
		}

		return status == 1;
	}

	@Override
	public String getCode() {
		return getChoiceCode();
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

	private boolean checkModules(IDeviceContext dc, IBuildContext bc, errorInfo errors) {
		return modules.checkRelationsAgainstParentFullDiscover(this, "Module", dc, bc, errors);
	}

	private boolean checkFeatures(IDeviceContext dc, IBuildContext bc, errorInfo errors) {
		return features.checkRelationsAgainstParentFullDiscover(this, "Feature", dc, bc, errors);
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

		// Also fires when setIsEnabledForCurrentApp triggers the reset.
		ObservableManager.get().notifyObservers(Collections.singletonList(CHOICES_CHANGED_OBSERVABLE_TARGETS));

	}

	@Override
	public void addParent(IModelEntity parent) {
		parents.add(parent);
	}

	@Override
	public int getStatus() {
		// Returns the raw cached value without evaluating, so 0 means not yet decided.
		return this.status;
	}

	@Override
	public void restoreStatus(int status) {
		// Sets the cache directly and bypasses every check; isEnabled then returns true only for
		// 1.
		this.status = status;
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash use only the choice code, so two choices with the same code collide in
		// sets and maps; both methods need a loaded, non-null code.
		return o instanceof Choice && choiceCode.equals(((Choice) o).choiceCode);
	}

	@Override
	public int hashCode() {
		return choiceCode.hashCode();
	}

	@Override
	public String getEntityDescription() {
		return ENTITY_DESCRIPTION;
	}
}
