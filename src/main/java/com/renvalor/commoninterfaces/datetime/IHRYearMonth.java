package com.renvalor.commoninterfaces.datetime;

/**
 * A month of a year; equal when year and month are equal.
 */
public interface IHRYearMonth extends Comparable<IHRYearMonth> {

  int getYear();

  /**
   * @return the month, 1 to 12
   */
  int getMonth();
}
