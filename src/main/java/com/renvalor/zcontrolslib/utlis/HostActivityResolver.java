package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.permissions.PermissionRequestSubscriber;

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

  /** The FragmentActivity hosting the context; throws naming the caller class when there is none. */
  public static FragmentActivity getFragmentActivityOrThrow(Context context, Class<?> caller) {
    ComponentActivity activity = getComponentActivity(context);
    if (activity instanceof FragmentActivity) {
      return (FragmentActivity) activity;
    }
    throw new IllegalStateException(caller.getName() + " needs a FragmentActivity host");
  }

  public static IStartActivityDelegate getActivityDelegateOrThrow(Context context, Class<?> caller) {
    return getHostOrThrow(context, IStartActivityDelegate.class, caller);
  }

  public static PermissionRequestSubscriber getPermissionRequestSubscriberOrThrow(Context context, Class<?> caller) {
    return getHostOrThrow(context, PermissionRequestSubscriber.class, caller);
  }

  /** The hosting activity as a kind; IllegalStateException naming caller when it is not one. */
  private static <T> T getHostOrThrow(Context context, Class<T> kind, Class<?> caller) {
    ComponentActivity activity = getComponentActivity(context);
    if (!kind.isInstance(activity)) {
      throw new IllegalStateException(caller.getName() + " needs a host activity that is a " + kind.getSimpleName());
    }
    return kind.cast(activity);
  }
}
