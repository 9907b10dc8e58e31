/*
 * Declares a menu choice of the app model: its code, description, per-app order and deep-link
 * name, the modules and features linked to it, and the activity class and extras from which it
 * builds the Intent that opens its screen.
 */
package com.renvalor.hrinterfaces.appmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A menu choice: a screen of the app, enabled by its modules and features.
 */
public interface IChoice extends IModelEntity, IContextDependentEntity {

  String getChoiceCode();

  String getChoiceDescription();

  int getDefaultOrderForApp(IApp app);

  String getDeepLinkName();

  void addModule(IModule module, IChoiceModule choiceModule);

  void addFeature(IFeature feature, IChoiceFeature choiceFeature);

  void setIsEnabledForCurrentApp(boolean isEnabledForCurrentApp);

  boolean isDefaultAreaChoice();

  void setIsDefaultChoice(boolean isDefaultAreaChoice);

  Intent createIntent(Context context);

  Class<?> getActivityClass();

  void setActivityClass(Class<?> activityClass);

  Bundle getIntentExtras();

  void setIntentExtras(Bundle extras);
}
