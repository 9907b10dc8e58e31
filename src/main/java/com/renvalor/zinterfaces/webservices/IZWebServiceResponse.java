package com.renvalor.zinterfaces.webservices;

import com.renvalor.commonobjects.error.errorItem;

/**
 * A decoded reply of a "Z" web service: the outcome (OK / KO with an error code and description)
 * and its debug dump.
 */
public interface IZWebServiceResponse {
  boolean KO();

  errorItem getErrorItem();

  int getErrorCode();

  String getErrorCodeString();

  String getErrorDescription();

  String getFormattedErrorMessage();

  boolean isResponseCompressed();

  void dump(String nameTag);
}
