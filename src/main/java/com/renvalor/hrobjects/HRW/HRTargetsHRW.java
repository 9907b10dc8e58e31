package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrobjects.HREmpIdentList;

/**
 * Employees a workflow (teamwork) request is about: all the team of the logged user, or the
 * employees of the list.
 */
public class HRTargetsHRW {
  public enum Mode { All, Employees }

  private final Mode mode = Mode.All;
  private final HREmpIdentList empIdentList = new HREmpIdentList();

  public Mode getMode() {
    return mode;
  }

  public IHREmpIdentList getEmpIdentList() {
    return empIdentList;
  }
}
