/*
 * Builds an email intent addressed to support, with the app, database and OS details in the body.
 * The recipient comes from a string resource looked up by name at runtime. The demo address is
 * used in demo mode or when the site environment or site URL is empty; otherwise the regular
 * address is used. Any exception is logged and the method returns null, so callers must handle a
 * null intent.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.net.MailMessage;
import com.renvalor.commonobjects.os.OSInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;

public class HRMailSupport {

    private static final String EMAIL_SUPPORT_ADDRESS_TAG = "email_support_address";
    private static final String DEMO_EMAIL_SUPPORT_ADDRESS_TAG = "demo_email_support_address";

    public static Intent prepareSupportEmailIntent(Context actvContext)
    {
        Intent resultIntent = null;

        try
        {
            String packageName = actvContext.getPackageName();
            boolean wantDemoAddress = (ZPrefsContext.get().isInDemoMode() || StringUtilities.isEmpty(ZPrefsContext.get().getSiteEnvironment()) || StringUtilities.isEmpty(ZPrefsContext.get().getSiteUrl()));
            // getIdentifier returns 0 when no resource has that name. getString then throws
            // Resources.NotFoundException, which the catch below turns into a null result.
            int tagResourceId = actvContext.getResources().getIdentifier(wantDemoAddress ? DEMO_EMAIL_SUPPORT_ADDRESS_TAG : EMAIL_SUPPORT_ADDRESS_TAG, "string", packageName);

            StringBuilder mexBuilder = new StringBuilder();

            // Create a MailMessage that will be sent
            MailMessage mexMessage = new MailMessage();

            mexMessage.addTo(actvContext.getResources().getString(tagResourceId));

            mexMessage.setSubject(actvContext.getString(R.string.support_email_subject));

            OSInfo info = new OSInfo();
            info.initialize(actvContext);

            HRAppInfo appInfo = new HRAppInfo();
            // Puts the app name and version, the database version and the OS report on separate
            // lines, separated by "\r\n".
            mexBuilder.append(appInfo.getAppNameAndVersionDescription(actvContext))
                    .append("\r").
                    append("\n").
                    append(appInfo.getDbVersionDescription(actvContext)).
                    append("\r").
                    append("\n").
                    append(info.getReport(actvContext));

            mexMessage.setBody(mexBuilder.toString());

            // Build the intent for the mail client
            resultIntent = mexMessage.createIntent();
        }
        catch (Exception e)
        {
            Logger.Log(e);
            e.printStackTrace();
        }

        return resultIntent;
    }
}
