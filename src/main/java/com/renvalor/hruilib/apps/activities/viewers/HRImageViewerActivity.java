/*
 * Gives HRAbsViewerActivity its viewer through the createFragment hook. Each call returns a new
 * HRImageViewerFragment.
 */
package com.renvalor.hruilib.apps.activities.viewers;

import com.renvalor.hruilib.apps.fragments.viewers.HRAbsIntentFileViewer;
import com.renvalor.hruilib.apps.fragments.viewers.HRImageViewerFragment;

/**
 * Full-screen host of HRImageViewerFragment.
 */
public class HRImageViewerActivity extends HRAbsViewerActivity {

  @Override
  protected HRAbsIntentFileViewer createFragment() {
    return new HRImageViewerFragment();
  }
}
