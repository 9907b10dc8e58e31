package com.renvalor.zinterfaces;

/**
 * A queued background task. Codes are the values stored in the database.
 */
public interface IZTask {

  enum TaskStatus {
    Pending(0), Retrying(1), Done(2), Error(3);

    private final int code;

    TaskStatus(int code) { this.code = code; }

    public int getCode() { return code; }

    public static int getCodeTYPE() { return 0; }

    /** Unknown codes give Pending. */
    public static TaskStatus fromCode(int code) {
      for (TaskStatus s : values()) if (s.code == code) return s;
      return Pending;
    }
  }

  /** Higher priorities are run first. */
  enum TaskPriority {
    Low(0), Normal(1), High(2);

    private final int code;

    TaskPriority(int code) { this.code = code; }

    public int getCode() { return code; }

    public static TaskPriority fromCode(int code) {
      for (TaskPriority p : values()) if (p.code == code) return p;
      return Normal;
    }
  }

  TaskStatus getStatus();
}
