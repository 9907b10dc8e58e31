/*
 * Gives HRAbsViewerActivity its viewer through the createFragment hook. Each call returns a new
 * HRPDFViewerFragment.
 */
package com.renvalor.hruilib.apps.activities.viewers;

import com.renvalor.hruilib.apps.fragments.viewers.HRAbsIntentFileViewer;
import com.renvalor.hruilib.apps.fragments.viewers.HRPDFViewerFragment;

/**
 * Full-screen host of HRPDFViewerFragment.
 */
public class HRPDFViewerActivity extends HRAbsViewerActivity {

  @Override
  protected HRAbsIntentFileViewer createFragment() {
    return new HRPDFViewerFragment();
  }
}
