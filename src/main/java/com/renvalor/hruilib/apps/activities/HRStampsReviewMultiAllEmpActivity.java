/*
 * Multi-employee stamps review opened from the all-employees menu choice; it only picks that
 * choice and the settings of its list fragment.
 */
package com.renvalor.hruilib.apps.activities;

import android.os.Bundle;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewMultiEmpListFragment;

public class HRStampsReviewMultiAllEmpActivity extends HRStampsReviewMultiAbsActivity  {

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("allEmployeesStampsReview");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    HRStampsReviewMultiEmpListFragment getNewHRStampsReviewMultiEmpListFragment(boolean forceDownload, boolean enableActionButtons) {
        // Passes 2 and false as the last two arguments, where the last-employee screen passes 1
        // and true.
        return HRStampsReviewMultiEmpListFragment.newInstance(forceDownload, enableActionButtons, 2, false);
    }
}
