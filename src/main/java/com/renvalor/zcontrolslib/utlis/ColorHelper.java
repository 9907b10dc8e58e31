package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/** Colour choices derived from other colours. */
public class ColorHelper {

  /** Black or white, whichever contrasts more with the (opaque part of the) background color. */
  public static int getTextColorForBackground(int color, Context context) {
    double luminance = ColorUtils.calculateLuminance(color | 0xFF000000);
    return luminance > 0.179 ? Color.BLACK : Color.WHITE;
  }
}
