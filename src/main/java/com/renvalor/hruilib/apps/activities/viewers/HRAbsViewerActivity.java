/*
 * Base for single-fragment file viewers. onCreate sets the viewer layout, takes the intent's
 * "bundle" extra, marks it as not a detail fragment and uses its "exportFileName" as title. On a
 * fresh start it opens the subclass's fragment with that bundle as arguments; after recreation the
 * existing fragment is rebound through onFragmentRetrieved instead.
 */
package com.renvalor.hruilib.apps.activities.viewers;

import android.os.Bundle;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.fragments.viewers.HRAbsIntentFileViewer;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

public abstract class HRAbsViewerActivity extends HRSingleFrameActivity {

    public static final String IS_DETAIL_FRAGMENT_TAG = "isDetailFragment";
    private static final String VIEW_FRAGMENT_TAG = "viewFragment";
    private HRAbsIntentFileViewer viewerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        Bundle intentBundle = getIntent().getBundleExtra("bundle");
        if (intentBundle!=null) {
            intentBundle.putBoolean(IS_DETAIL_FRAGMENT_TAG, false);
            String title = intentBundle.getString("exportFileName");
            setTitle(title);
        }

        if (savedInstanceState == null) {
            viewerFragment = createFragment();
            viewerFragment.setArguments(intentBundle);
            openFragment(viewerFragment, VIEW_FRAGMENT_TAG);
        }
    }

    /**
     * Subclasses supply the viewer fragment; it is called only when there is no saved state.
     */
    protected abstract HRAbsIntentFileViewer createFragment();

    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
        if (tag.equals(VIEW_FRAGMENT_TAG) && fragment instanceof HRAbsIntentFileViewer) {
            viewerFragment = (HRAbsIntentFileViewer) fragment;
        }
    }
}
