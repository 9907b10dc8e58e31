package com.renvalor.commonobjects.permissions;

/**
 * Implemented by a host activity: asks for a runtime permission (showing explanation first when
 * not null and the system suggests it) and reports the outcome to callback.
 */
public interface PermissionRequestSubscriber {
  void requestPermission(String permission, String explanation, PermissionRequestCallback callback);
}
