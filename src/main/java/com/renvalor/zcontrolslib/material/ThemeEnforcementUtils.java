package com.renvalor.zcontrolslib.material;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Styled-attribute helpers for the custom Material views.
 */
@SuppressLint("RestrictedApi")
public class ThemeEnforcementUtils {

  /** context wrapped with the materialThemeOverlay the view's attributes or style ask for. */
  public static Context createThemedContext(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    return MaterialThemeOverlay.wrap(context, set, defStyleAttr, defStyleRes);
  }

  /** The view's attributes resolved against the given default style attribute and style. */
  public static TintTypedArray obtainTintedStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
    return TintTypedArray.obtainStyledAttributes(context, set, attrs, defStyleAttr, defStyleRes);
  }
}
