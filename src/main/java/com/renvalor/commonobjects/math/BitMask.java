/*
 * Mutable 64-bit mask that only gains bits: AddBits ORs them into the value.
 */
package com.renvalor.commonobjects.math;

public class BitMask {
  private long value;

  public BitMask(long value) {
    this.value = value;
  }

  /** Sets the given bits. */
  public void AddBits(long bits) {
    value |= bits;
  }

  public long getValue() {
    return value;
  }
}
