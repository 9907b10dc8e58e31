package com.renvalor.hrobjects.ebmessages;

import com.renvalor.hrinterfaces.IHRQueueTask;
import com.renvalor.hrinterfaces.messages.ITaskResponse;

/** EventBus message posted by the send queue after a task ran; subscribers read the task's status. */
public class QueueTaskSent {
  private final IHRQueueTask task;

  public QueueTaskSent(IHRQueueTask task, ITaskResponse response) {
    this.task = task;
  }

  public IHRQueueTask getTask() { return task; }
}
