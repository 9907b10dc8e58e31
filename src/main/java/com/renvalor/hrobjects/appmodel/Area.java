/*
 * Groups choices under one menu area. It derives its enabled state, default activity and intent
 * extras from those choices, and keeps a per-app display order that App.addArea records.
 */
package com.renvalor.hrobjects.appmodel;

import android.os.Bundle;

import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IAreaChoice;
import com.renvalor.hrinterfaces.appmodel.IChoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Area of the navigation menu. It is enabled while any of its choices is, and opens its default
 * choice.
 */
public class Area implements IArea {

  private final String areaCode;
  private final List<AreaChoice> areaChoices = new ArrayList<>();
  /**
   * Keyed by the App object itself; App does not override equals, so a lookup matches only the
   * same instance.
   */
  private final Map<IApp, Integer> appOrders = new HashMap<>();

  public Area(String areaCode) {
    this.areaCode = areaCode;
  }

  public void addAreaChoice(AreaChoice areaChoice) {
    areaChoices.add(areaChoice);
  }

  public List<AreaChoice> getAreaChoices() {
    return areaChoices;
  }

  public void setOrderForApp(IApp app, int order) {
    appOrders.put(app, order);
  }

  @Override
  public String getAreaCode() {
    return areaCode;
  }

  /**
   * 0 for an app that does not list the area.
   */
  @Override
  public int getOrderForApp(IApp app) {
    Integer order = appOrders.get(app);
    return order != null ? order : 0;
  }

  @Override
  public List<IAreaChoice> getEnabledAreaChoices() {
    // Rebuilt on every call from each choice's current isEnabled, keeping the parse order.
    List<IAreaChoice> enabled = new ArrayList<>();
    for (AreaChoice areaChoice : areaChoices)
      if (areaChoice.getChoice().isEnabled())
        enabled.add(areaChoice);
    return enabled;
  }

  @Override
  public boolean isEnabled() {
    // True when at least one choice is enabled; false for an area whose choices are all disabled
    // or that has none.
    return !getEnabledAreaChoices().isEmpty();
  }

  private IChoice getDefaultChoice() {
    // The first choice flagged default wins; when none is flagged, the activity class and extras
    // below are null.
    for (AreaChoice areaChoice : areaChoices)
      if (areaChoice.isDefaultAreaChoice())
        return areaChoice.getChoice();
    return null;
  }

  @Override
  public Class<?> getActivityClass() {
    IChoice choice = getDefaultChoice();
    return choice != null ? choice.getActivityClass() : null;
  }

  @Override
  public Bundle getIntentExtras() {
    IChoice choice = getDefaultChoice();
    return choice != null ? choice.getIntentExtras() : null;
  }
}
