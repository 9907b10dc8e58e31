package com.renvalor.hrinterfaces;

import com.renvalor.zinterfaces.IZTask;

/**
 * A row of the send queue: the helper type that runs it and the call parameters it saved.
 */
public interface IHRQueueTask extends IZTask {
  long getRowId();

  String getTaskType();

  /** The JSON text of the saved call parameters. */
  String getParameters();
}
