package com.renvalor.commonobjects.datetime;

/**
 * Measures elapsed time with System.nanoTime().
 */
public class HRNanoTimer {

  private long start = System.nanoTime();
  private long stop = -1;

  public void Start() {
    start = System.nanoTime();
    stop = -1;
  }

  /** @return the milliseconds from Start() to now. */
  public long Stop() {
    stop = System.nanoTime();
    return getCurrentMSecs();
  }

  /** @return the milliseconds from Start() to now, or to Stop() once stopped. */
  public long getCurrentMSecs() {
    return ((stop < 0 ? System.nanoTime() : stop) - start) / 1000000;
  }
}
