package com.renvalor.hrinterfaces.messages;

import com.renvalor.commonobjects.error.errorInfo;

/** Outcome of one run of a queued task. */
public interface ITaskResponse {
  String getDescription();

  errorInfo getInfo();

  errorInfo getWsInfo();
}
