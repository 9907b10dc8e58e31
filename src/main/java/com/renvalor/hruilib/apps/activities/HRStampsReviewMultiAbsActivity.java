/*
 * Base for screens that review the stamps of several employees. It swaps in a multi-employee list
 * fragment built by the subclass, opens details with person information, and sends the do-stamp
 * action to the multi-employee production choices. The list fragment is cached in its own field,
 * which hides the parent's private one, so once it exists the create and retrieve hooks both hand
 * back that same instance.
 */
package com.renvalor.hruilib.apps.activities;

import android.os.Bundle;

import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewDetailFragment;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewListFragment;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewMultiEmpListFragment;

public abstract class HRStampsReviewMultiAbsActivity extends HRStampsReviewActivity {

    /**
     * Loaded in onPostCreate for subclasses; this class never reads it.
     */
    protected HRConfigurationProvider config;

    private HRStampsReviewMultiEmpListFragment stampsReviewListMasterFragment;


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.config = HRConfigurationProvider.factory("AP401");
    }

    @Override
    protected HRStampsReviewListFragment getStampsReviewListFragmentOnRetrieve() {
        // The fragment manager is consulted only while no fragment is cached.
        if (stampsReviewListMasterFragment == null)
            stampsReviewListMasterFragment = (HRStampsReviewMultiEmpListFragment) getSupportFragmentManager().findFragmentByTag(STAMP_REVIEW_MASTER_FRAGMENT_TAG);
        return stampsReviewListMasterFragment;
    }

    @Override
    protected HRStampsReviewListFragment getStampsReviewListFragmentOnCreate(boolean forceDownload, boolean enableActionButtons) {
        // A cached fragment is reused, so the arguments of any later call are ignored.
        if(stampsReviewListMasterFragment == null){
            stampsReviewListMasterFragment = getNewHRStampsReviewMultiEmpListFragment(forceDownload,enableActionButtons);
        }
        return stampsReviewListMasterFragment;
    }

    @Override
    protected HRStampsReviewDetailFragment getStampsReviewDetailFragmentOnCreate(IHRStamp stamp) {
        // Passes true where the parent passes false; it is the same flag the detail activity
        // passes as showPersonInfo.
        return HRStampsReviewDetailFragment.newInstance(stamp, true);
    }

    /**
     * Package-private, so only subclasses in this package can supply the list fragment.
     */
    abstract HRStampsReviewMultiEmpListFragment getNewHRStampsReviewMultiEmpListFragment(boolean forceDownload, boolean enableActionButtons);


    @Override
    protected void onMasterMainActionSelected(boolean longTouch) {
        String stateID = mainActionMenuItem.getActiveStateId();
        switch (stateID){
            case MAIN_ACTION__ON_DO_STAMP__STATE_ID:
                // The full multi-employee production choice takes precedence over the quick one;
                // with neither enabled the tap does nothing.
                if (AppConfiguration.getModel().getChoice("productionStampsMulti").isEnabled()) {
                    openChoiceActivity(AppConfiguration.getModel().getChoice("productionStampsMulti"));
                } else if (AppConfiguration.getModel().getChoice("productionStampsMultiQuick").isEnabled()) {
                    openChoiceActivity(AppConfiguration.getModel().getChoice("productionStampsMultiQuick"));
                }
                break;

            default:
                super.onMasterMainActionSelected(longTouch);
        }
    }
}
