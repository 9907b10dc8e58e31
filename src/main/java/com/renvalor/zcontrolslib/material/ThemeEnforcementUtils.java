package com.renvalor.zcontrolslib.material;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.TintTypedArray;

/**
 * Styled-attribute helpers for the custom Material views.
 */
@SuppressLint("RestrictedApi")
public class ThemeEnforcementUtils {

  /** The view's attributes resolved against the given default style attribute and style. */
  public static TintTypedArray obtainTintedStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
    return TintTypedArray.obtainStyledAttributes(context, set, attrs, defStyleAttr, defStyleRes);
  }
}
