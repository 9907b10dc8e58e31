/*
 * Provider for AP405 that keeps the GTL init checks and narrows getModuleConfig to
 * HRModuleConfigGTL_TSH.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TSH;

public class HRConfigurationProviderGTL_TSH extends HRConfigurationProviderGTL {
    @Override
    public HRModuleConfigGTL_TSH getModuleConfig() {
        return (HRModuleConfigGTL_TSH)config;
    }
}
