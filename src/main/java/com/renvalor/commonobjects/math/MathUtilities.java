package com.renvalor.commonobjects.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtilities {
  /** Rounds half up to the given number of decimals. */
  public static double round(double value, int decimals) {
    return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
  }
}
