package com.renvalor.commonobjects.exceptions;

/**
 * Unchecked exception for a state that the code assumes can never happen.
 */
public class IllegalConditionException extends RuntimeException {
  public IllegalConditionException(String message) {
    super(message);
  }

  public static void throwNew() {
    throw new IllegalConditionException("Illegal condition");
  }

  public static void throwNew(String message) {
    throw new IllegalConditionException(message);
  }
}
