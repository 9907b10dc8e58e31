/*
 * Attendance stamp factory whose person data comes from a separate multi-person provider. All
 * other stamp fields and the validation come from the parent using the first provider.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampAttendanceMultiPersonInfoFactoryDataProvider;

public class HRAttendanceStampMultiFactory extends HRAttendanceStampFactory {

    private final IHRStampAttendanceMultiPersonInfoFactoryDataProvider stampMultiPersonInfoFactoryDataProvider;

    public HRAttendanceStampMultiFactory(IHRStampAttendanceFactoryDataProvider stampFactoryDataProvider, IHRStampAttendanceMultiPersonInfoFactoryDataProvider stampMultiPersonInfoFactoryDataProvider, IHRStampsConfigurationProvider stampConfig) {
        super(stampFactoryDataProvider, stampConfig);
        this.stampMultiPersonInfoFactoryDataProvider = stampMultiPersonInfoFactoryDataProvider;
    }

    /**
     * Replaces the parent's module-based person data, so createStamp and validateStamp both use
     * the multi-person provider's attendance person.
     */
    @Override
    protected void setEmployeeData(HRStampData stampData) {
        stampData.setPersonData(stampMultiPersonInfoFactoryDataProvider.getAttendancePersonInfo());
    }
}
