package com.renvalor.hruilib.hrbase.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * A main action (the floating button of the bottom bar) with several named states, one of them
 * active. The getters read the active state; with none active the action is hidden.
 */
public class BottomMenuMainActionItemHelper {

  public class State {
    private final String id;
    private Drawable icon;
    private String title;
    private boolean visible = visibleByDefault;
    private boolean enabled = true;

    private State(String id) {
      this.id = id;
    }

    public State setIcon(Drawable icon) {
      this.icon = icon;
      return this;
    }

    public State setTitle(String title) {
      this.title = title;
      return this;
    }

    public State setVisible(boolean visible) {
      this.visible = visible;
      return this;
    }

    public State setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public State activate() {
      activeState = this;
      return this;
    }
  }

  private final boolean visibleByDefault;
  private final Map<String, State> states = new HashMap<>();
  private State activeState;

  /** visibleByDefault: whether a newly configured state starts visible. */
  public BottomMenuMainActionItemHelper(boolean visibleByDefault) {
    this.visibleByDefault = visibleByDefault;
  }

  /** The state with this id, created on first use. */
  public State configState(String id) {
    State state = states.get(id);
    if (state == null) {
      state = new State(id);
      states.put(id, state);
    }
    return state;
  }

  public State setActiveState(String id) {
    return configState(id).activate();
  }

  public String getActiveStateId() {
    return activeState != null ? activeState.id : "";
  }

  public boolean isVisible() {
    return activeState != null && activeState.visible;
  }

  public boolean isEnabled() {
    return activeState != null && activeState.enabled;
  }

  public Drawable getIcon(Context context) {
    return activeState != null ? activeState.icon : null;
  }

  public String getTitle(Context context) {
    return activeState != null ? activeState.title : null;
  }
}
