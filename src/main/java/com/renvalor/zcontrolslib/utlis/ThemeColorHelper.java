package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;

import com.renvalor.zcontrolslib.R;

/**
 * Colours taken from the current theme.
 */
public class ThemeColorHelper {

  private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
  private static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};

  /** The colour the theme gives to attr (a colour or a colour state list's default); 0 if unset. */
  public static int getThemeColor(Context context, int attr) {
    TypedValue value = new TypedValue();
    if (!context.getTheme().resolveAttribute(attr, value, true))
      return 0;
    if (value.resourceId != 0)
      return AppCompatResources.getColorStateList(context, value.resourceId).getDefaultColor();
    return value.data;
  }

  /**
   * The theme colour of baseColorAttr for the given states, its disabled variant when disabled, and
   * the theme's colorPrimary when checked. Null when the theme lacks baseColorAttr.
   */
  public static ColorStateList createDefaultColorStateList(Context context, int baseColorAttr, int[] states) {
    TypedValue value = new TypedValue();
    if (!context.getTheme().resolveAttribute(baseColorAttr, value, true))
      return null;
    ColorStateList baseColor = value.resourceId != 0
        ? AppCompatResources.getColorStateList(context, value.resourceId) : ColorStateList.valueOf(value.data);
    int defaultColor = baseColor.getDefaultColor();
    int colorPrimary = getThemeColor(context, R.attr.colorPrimary);
    return new ColorStateList(new int[][] {DISABLED_STATE_SET, CHECKED_STATE_SET, states},
        new int[] {baseColor.getColorForState(DISABLED_STATE_SET, defaultColor), colorPrimary, defaultColor});
  }
}
