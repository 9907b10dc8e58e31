package com.renvalor.hrinterfaces.notifications;

/** A notice the server published to the user (for instance the one announcing a communication). */
public interface ISystemNotification {
  /** Status on the server: -1, 1 and 10 mean published and not yet seen. */
  int getStatus();
}
