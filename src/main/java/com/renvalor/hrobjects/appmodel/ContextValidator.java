/*
 * Decides whether a context-dependent entity such as a Choice or a Feature may be used, based on
 * its minimum release levels for each platform and its phone-only and tablet-only flags. The
 * four-argument check uses explicit device and build contexts and adds an error item for each
 * failing criterion. The one-argument check reads the current build context and the stored tablet
 * flag, looks only at the Android level and reports no errors. The class holds no state, and get
 * returns a new instance each time.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IContextDependentEntity;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrobjects.R;
import com.renvalor.zobjects.app.ZPrefsContext;

public class ContextValidator {


    public static ContextValidator get() {
        return new ContextValidator();
    }

    /**
     * Example: with androidMinLevel 2 on Android, an internal build passes, while a
     * production-only build fails and adds an "android" platform error.
     */
    public boolean checkDeviceBuildContext(IContextDependentEntity entity, IDeviceContext dc, IBuildContext bc, errorInfo errors) {
        // Min levels: 1 = debug only, 2 = internal, 3 = production
        boolean isOkPlatform = false;
        if (dc.isAndroid()) {
            switch (entity.getAndroidMinLevel()) {
                case 1:
                    isOkPlatform = bc.isDebug();
                    break;
                case 2:
                    isOkPlatform = bc.isDebug() || bc.isInternal();
                    break;
                case 3:
                    isOkPlatform = bc.isDebug() || bc.isInternal() || bc.isProduction();
                    break;
                // Any level outside 1–3, including the JSON default 0, fails on Android.
                default:
                    isOkPlatform = false;
                    break;
            }

            if (!isOkPlatform) {
                errorItem err = new errorItem();
                err.setNativeErrorMessageIdWithParams(R.string.entity_not_available_for_platform, entity.getType(), entity.getCode(), "android");
                errors.addError(err);
            }
        }

        // Runs after the Android block, so if a context reports both platforms, the iOS level
        // overrides the Android result, except for levels above 3, which keep it.
        if (dc.isIOS()) {
            // Unknown levels keep the previous result
            switch (entity.getIOSMinLevel()) {
                case 0:
                    isOkPlatform = false;
                    break;
                case 1:
                    isOkPlatform = bc.isDebug();
                    break;
                case 2:
                    isOkPlatform = bc.isDebug() || bc.isInternal();
                    break;
                case 3:
                    isOkPlatform = bc.isDebug() || bc.isInternal() || bc.isProduction();
                    break;
                default:
                    break;
            }

            if (!isOkPlatform) {
                errorItem err = new errorItem();
                err.setNativeErrorMessageIdWithParams(R.string.entity_not_available_for_platform, entity.getType(), entity.getCode(), "iOS");
                errors.addError(err);
            }
        }

        // If the context reports neither phone nor tablet, isOkDevice stays false and the entity
        // fails without a device error. If it reports both, the tablet result wins.
        boolean isOkDevice = false;
        if (dc.isPhone()) {
            isOkDevice = !entity.isTabletOnly();
            if (!isOkDevice) {
                errorItem err = new errorItem();
                err.setNativeErrorMessageIdWithParams(R.string.entity_not_available_for_device, entity.getType(), entity.getCode(), "phone");
                errors.addError(err);
            }

        }

        if (dc.isTablet()) {
            isOkDevice = !entity.isPhoneOnly();
            if (!isOkDevice) {
                errorItem err = new errorItem();
                err.setNativeErrorMessageIdWithParams(R.string.entity_not_available_for_device, entity.getType(), entity.getCode(), "tablet");
                errors.addError(err);
            }

        }

        // Both platform and device must pass; errors may contain up to four items from one call.
        return isOkPlatform && isOkDevice;

    }

    /**
     * Unlike the full check, this overload never consults the iOS level or the device context.
     * Levels above 3 fall through the switch and go on to the device test.
     */
    public boolean checkDeviceBuildContext(IContextDependentEntity entity) {

        IBuildContext bc = CurrentBuildContext.get();

        switch (entity.getAndroidMinLevel()) {
            case 0:
                return false;
            case 1:
                if (!bc.isDebug()) {
                    return false;
                }
                break;
            case 2:
                if (!bc.isDebug() && !bc.isInternal()) {
                    return false;
                }
                break;
            case 3:
                if (!bc.isDebug() && !bc.isInternal() && !bc.isProduction()) {
                    return false;
                }
                break;
            default:
                break;
        }
        // The tablet flag comes from ZPrefsContext. For example, a tablet-only entity fails when
        // this flag is false, and a phone-only entity fails when it is true.
        boolean isTabletDevice = ZPrefsContext.get().isTabletDevice();
        return (isTabletDevice && !entity.isPhoneOnly()) || (!isTabletDevice && !entity.isTabletOnly());

    }

}
