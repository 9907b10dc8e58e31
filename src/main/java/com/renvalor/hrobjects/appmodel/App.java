package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mobile app of the family: its areas, in order, and the modules it provides. The choices of its
 * areas are the ones it shows.
 */
public class App implements IApp {

  private final String appCode;
  private final String hrAppId;
  private final List<Area> areas = new ArrayList<>();
  private final List<IModule> modules = new ArrayList<>();
  private final Map<String, Integer> choiceOrders = new HashMap<>();
  private boolean isCurrentApp;

  public App(String appCode, String hrAppId) {
    this.appCode = appCode;
    this.hrAppId = hrAppId;
  }

  public String getAppCode() {
    return appCode;
  }

  public void addArea(Area area, int order) {
    areas.add(area);
    area.setOrderForApp(this, order);
  }

  public void addModule(IModule module) {
    modules.add(module);
  }

  public void setChoiceOrder(String choiceCode, int order) {
    choiceOrders.put(choiceCode, order);
  }

  public boolean isCurrentApp() {
    return isCurrentApp;
  }

  /**
   * Enables (or disables) the choices of its areas and its modules for the current app.
   */
  @Override
  public void setIsCurrentApp(boolean isCurrentApp) {
    this.isCurrentApp = isCurrentApp;
    for (Area area : areas)
      for (AreaChoice areaChoice : area.getAreaChoices())
        areaChoice.getChoice().setIsEnabledForCurrentApp(isCurrentApp);
    for (IModule module : modules)
      module.setIsEnabledForCurrentApp(isCurrentApp);
  }

  @Override
  public List<IArea> getAppAreas() {
    return Collections.<IArea>unmodifiableList(areas);
  }

  @Override
  public List<IModule> getAppModules() {
    return modules;
  }

  @Override
  public String getHrAppId() {
    return hrAppId;
  }

  /**
   * The order the app gives the choice, else its default one.
   */
  @Override
  public int getOrderForChoice(IChoice choice, int defaultOrder) {
    Integer order = choiceOrders.get(choice.getChoiceCode());
    return order != null ? order : defaultOrder;
  }
}
