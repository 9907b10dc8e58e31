/*
 * Multi-employee stamps review opened from the last-employee menu choice, which also handles the
 * list's only-this-person click.
 */
package com.renvalor.hruilib.apps.activities;

import android.os.Bundle;

import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewMultiEmpListFragment;

public class HRStampsReviewMultiLastEmpActivity extends HRStampsReviewMultiAbsActivity implements HRStampsReviewMultiEmpListFragment.OnClickOnlyThisPersonListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("lastEmployeeStampsReview");
    }

    @Override
    HRStampsReviewMultiEmpListFragment getNewHRStampsReviewMultiEmpListFragment(boolean forceDownload, boolean enableActionButtons) {
        // Passes 1 and true as the last two arguments, where the all-employees screen passes 2 and
        // false.
        return HRStampsReviewMultiEmpListFragment.newInstance(forceDownload, enableActionButtons, 1, true);
    }

    @Override
    public void onClickOnlyThisPerson(IHRPersonInfo person){
        // The clicked person is not used; every such click opens the all-employees stamps review
        // choice.
        openChoiceActivity(AppConfiguration.getModel().getChoice("allEmployeesStampsReview"));
    }
}
