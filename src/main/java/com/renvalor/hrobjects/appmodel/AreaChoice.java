package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IAreaChoice;
import com.renvalor.hrinterfaces.appmodel.IChoice;

/**
 * A choice as placed in an area: its order there and whether it is the area's default (its
 * dashboard).
 */
public class AreaChoice implements IAreaChoice {

  private final IChoice choice;
  private final int defaultOrder;
  private final boolean isDefaultAreaChoice;

  public AreaChoice(IChoice choice, int defaultOrder, boolean isDefaultAreaChoice) {
    this.choice = choice;
    this.defaultOrder = defaultOrder;
    this.isDefaultAreaChoice = isDefaultAreaChoice;
  }

  public IChoice getChoice() {
    return choice;
  }

  @Override
  public String getChoiceCode() {
    return choice.getChoiceCode();
  }

  @Override
  public int getDefaultOrder() {
    return defaultOrder;
  }

  @Override
  public boolean isDefaultAreaChoice() {
    return isDefaultAreaChoice;
  }
}
