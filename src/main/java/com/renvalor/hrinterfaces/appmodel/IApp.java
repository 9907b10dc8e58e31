package com.renvalor.hrinterfaces.appmodel;

import java.util.List;

/**
 * A mobile app of the family: its areas and the modules it provides.
 */
public interface IApp {

  /**
   * Marks this app as the running one, which enables its choices and modules.
   */
  void setIsCurrentApp(boolean isCurrentApp);

  List<IArea> getAppAreas();

  List<IModule> getAppModules();

  /**
   * The id the HR server knows the app by.
   */
  String getHrAppId();

  int getOrderForChoice(IChoice choice, int defaultOrder);
}
