/*
 * Concrete multi-employee stamping screen for module AP401, using the classic multi fragment and
 * the productionStampsMulti menu choice. It keeps its own typed fragment reference, taken from the
 * fragment manager when restoring or newly created otherwise, and returns it to the parent's
 * fragment hooks, so both sides share one instance. Tapping the current person stores that person
 * in the shared temporary holder and opens the last-employee stamps review, but only when that
 * choice is enabled.
 */
package com.renvalor.hruilib.GTL.activities;

import android.os.Bundle;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.GTL.fragments.HRAbsProductionRealTimeStampFragment;
import com.renvalor.hruilib.GTL.fragments.HRProductionRealTimeStampMultiClassicFragment;
import com.renvalor.hruilib.apps.utils.MultiUserStampsTemporaryInfo;

public class HRRealTimeStampMultiClassicActivity extends HRRealTimeStampMultiAbsActivity implements HRProductionRealTimeStampMultiClassicFragment.OnClickCurrentPersonListener {
    private HRProductionRealTimeStampMultiClassicFragment realTimeStampMultiFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // *********************************************************************************************
    //  Fragments Creation Methods
    // *********************************************************************************************

    @Override
    protected HRAbsProductionRealTimeStampFragment getRealTimeStampFragmentOnRetrieve(String tag) {
        // The lookup runs only while no reference is held; after that the cached fragment is
        // returned.
        if (realTimeStampMultiFragment == null) {
            realTimeStampMultiFragment = (HRProductionRealTimeStampMultiClassicFragment) getSupportFragmentManager().findFragmentByTag(tag);
        }
        return realTimeStampMultiFragment;
    }

    @Override
    protected HRAbsProductionRealTimeStampFragment getRealTimeStampFragmentOnCreate() {
        if (realTimeStampMultiFragment == null) {
            // Reuses a fragment that was already found or created instead of making a second one.
            realTimeStampMultiFragment = HRProductionRealTimeStampMultiClassicFragment.newInstance(getModuleCode());
        }
        return realTimeStampMultiFragment;
    }

    // *********************************************************************************************
    //  Generics Override Methods
    // *********************************************************************************************

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("productionStampsMulti");
    }

    @Override
    public void onClickCurrentPerson(HRPersonInfo personInfo) {
        // When the review choice is disabled, tapping a person does nothing.
        if (AppConfiguration.getModel().getChoice("lastEmployeeStampsReview").isEnabled()) {
            // The person is stored before the review activity is opened.
            MultiUserStampsTemporaryInfo.get().setLatestStampReviewPersonInfo(personInfo);
            openChoiceActivity(AppConfiguration.getModel().getChoice("lastEmployeeStampsReview"));
        }

    }

    @Override
    public String getModuleCode() {
        // AP401 makes the parent queue the entities download but not the reasons download, which
        // is only queued for AP405.
        return "AP401";
    }
}
