/*
 * Shows one stamp full-screen in a single detail fragment, with or without the person's
 * information. The stamp object does not go into the Intent: getIntentShow stores it in the shared
 * MemoryBundleMap instance and passes only the integer key, which onCreate uses to take the bundle
 * back out. After recreation the flag comes from the saved Bundle and the stamp from the
 * memory-data callbacks.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewDetailFragment;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

public class HRStampsReviewDetailActivity extends HRSingleFrameActivity {

    private static final String MASTER_FRAGMENT_TAG = "masterFragment";

    private static final String SHOW_PERSON_INFO_TAG = "showPersonInfo";
    private static final String STAMP_TAG = "stamp";
    private static final String STAMP_MEMORY_BUNDLE_KEY_TAG = "stampMemoryBundleKey";

    private HRStampsReviewDetailFragment masterFragment;

    private IHRStamp stamp;
    private boolean showPersonInfo;


    public static Intent getIntentShow(Context context, IHRStamp stamp, boolean showPersonInfo) {
        Intent i = new Intent(context, HRStampsReviewDetailActivity.class);
        i.putExtra(SHOW_PERSON_INFO_TAG, showPersonInfo);
        MemoryBundle b = new MemoryBundle();
        b.put(STAMP_TAG, stamp);
        // Only this int key travels in the Intent; onCreate treats -1 as missing and looks up only
        // keys of zero or more.
        int keyBundle = MemoryBundleMap.getInstance().addBundle(b);
        i.putExtra(STAMP_MEMORY_BUNDLE_KEY_TAG, keyBundle);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_real_time_stampings_title);

        int memoryBundleKey;
        // On recreation only the flag is read here; the stamp is not read from the Intent but
        // comes back through onRestoreMemoryData.
        if (savedInstanceState != null) {
            showPersonInfo = savedInstanceState.getBoolean(SHOW_PERSON_INFO_TAG, false);
        } else if (getIntent() != null) {
            memoryBundleKey = getIntent().getIntExtra(STAMP_MEMORY_BUNDLE_KEY_TAG, -1);
            if (memoryBundleKey >= 0) {
                // removeBundle takes the entry out of the map, so each key can be used once; a
                // null result leaves stamp null.
                MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(memoryBundleKey);

                if (memoryBundle != null) {
                    stamp = (IHRStamp) memoryBundle.get(STAMP_TAG);
                }
            }
            showPersonInfo = getIntent().getBooleanExtra(SHOW_PERSON_INFO_TAG, false);
        }

        // A new detail fragment is opened on every onCreate with the current stamp, which may be
        // null.
        masterFragment = HRStampsReviewDetailFragment.newInstance(stamp, showPersonInfo);
        openFragment(masterFragment, MASTER_FRAGMENT_TAG);


    }

    @Override
    protected void onFragmentRetrieved(HRFragment f, String tag) {
        if (tag.equals(MASTER_FRAGMENT_TAG)) {
            masterFragment = (HRStampsReviewDetailFragment) f;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flag goes into the Bundle; the stamp object is saved through onSaveMemoryData
        // instead.
        outState.putBoolean(SHOW_PERSON_INFO_TAG, showPersonInfo);
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle outState) {
        super.onSaveMemoryData(outState);
        outState.put(STAMP_TAG, stamp);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle savedInstanceState) {
        super.onRestoreMemoryData(savedInstanceState);
        stamp = (IHRStamp) savedInstanceState.get(STAMP_TAG);

    }

    @Override
    protected boolean needNestedScrollingBehavior(){
        return false;
    }
}
