package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.activity.ComponentActivity;

/**
 * Finds the activity that hosts a view from the view's context.
 */
public final class HostActivityResolver {

  private HostActivityResolver() {
  }

  /** The activity the context belongs to, through any ContextWrappers; null if there is none. */
  public static ComponentActivity getComponentActivity(Context context) {
    while (context instanceof ContextWrapper) {
      if (context instanceof ComponentActivity) {
        return (ComponentActivity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }
}
