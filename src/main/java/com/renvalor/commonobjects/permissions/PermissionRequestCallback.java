package com.renvalor.commonobjects.permissions;

/** Outcome of a runtime permission request. */
public interface PermissionRequestCallback {
  void onPermissionGranted(int requestCode, String permissionType);

  void onPermissionDenied(int requestCode, String permissionType);
}
