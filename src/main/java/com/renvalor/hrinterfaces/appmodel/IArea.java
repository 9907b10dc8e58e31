package com.renvalor.hrinterfaces.appmodel;

import android.os.Bundle;

import java.util.List;

/**
 * A group of choices in the navigation menu; it opens its default choice.
 */
public interface IArea {

  String getAreaCode();

  int getOrderForApp(IApp app);

  List<IAreaChoice> getEnabledAreaChoices();

  boolean isEnabled();

  Class<?> getActivityClass();

  Bundle getIntentExtras();
}
