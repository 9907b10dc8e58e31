/*
 * Production stamp factory that reuses all of HRProductionStampFactory's creation and validation,
 * and only replaces, through the setEmployeeData hook, where person data comes from: a second
 * provider of multi-person info.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionMultiPersonInfoFactoryDataProvider;

public class HRProductionStampMultiFactory extends HRProductionStampFactory{

    private IHRStampProductionMultiPersonInfoFactoryDataProvider stampMultiPersonInfoFactoryDataProvider;

    public HRProductionStampMultiFactory(
            IHRStampProductionFactoryDataProvider stampFactoryDataProvider,
            IHRStampProductionMultiPersonInfoFactoryDataProvider stampMultiPersonInfoFactoryDataProvider,
            IHRStampsConfigurationProvider stampConfig) {
        super(stampFactoryDataProvider, stampConfig);
        this.stampMultiPersonInfoFactoryDataProvider = stampMultiPersonInfoFactoryDataProvider;
    }

    @Override
    protected void setEmployeeData(HRStampData stampData) {
        // createStamp calls this, so every stamp built or validated by this factory carries the
        // multi-person info.
        stampData.setPersonData(this.stampMultiPersonInfoFactoryDataProvider.getProductionPersonInfo());
    }
}
