package com.renvalor.commoninterfaces.intents;

import android.content.Intent;

/** Receives the result of an activity started through an IStartActivityDelegate. */
public interface IActivityResultListener {
  void onActivityResult(int requestCode, int resultCode, Intent data);
}
