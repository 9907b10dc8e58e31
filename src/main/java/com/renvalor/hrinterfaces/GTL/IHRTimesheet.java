package com.renvalor.hrinterfaces.GTL;

/**
 * The timesheet of an employee over a request window.
 */
public interface IHRTimesheet {

  /** How an entity is shown in lists: its code, its description, or both. */
  enum EntityViewFormat { Code, Desc, CodeDesc }
}
