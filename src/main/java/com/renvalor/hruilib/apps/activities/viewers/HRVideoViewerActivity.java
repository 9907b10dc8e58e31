/*
 * Gives HRAbsViewerActivity its viewer through the createFragment hook. Each call returns a new
 * HRVideoViewerFragment.
 */
package com.renvalor.hruilib.apps.activities.viewers;

import com.renvalor.hruilib.apps.fragments.viewers.HRAbsIntentFileViewer;
import com.renvalor.hruilib.apps.fragments.viewers.HRVideoViewerFragment;

/**
 * Full-screen host of HRVideoViewerFragment.
 */
public class HRVideoViewerActivity extends HRAbsViewerActivity {

  @Override
  protected HRAbsIntentFileViewer createFragment() {
    return new HRVideoViewerFragment();
  }
}
