/*
 * Stores the ERM company configuration from the server, along with the key that comes with it. For
 * each company in the payload it refreshes the stored company description. Then, for each form
 * whose trimmed id is COVID, it writes a config row built from the company block plus that form,
 * and marks the form's disclaimer document for download when no valid file is held. Two records
 * are reused for all rows and emptied before each fill. A non-empty key in the payload is saved
 * Base64-encoded in the local preferences.
 */
package com.renvalor.hrobjects.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.protobuf.ByteString;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.ERM.HRCompanyConfigERM;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckConfig;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetConfigResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.dms.ZDms;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

import java.util.List;

public class HRwsERMGetConfigParser extends ZWebServiceParser<HRwsERMGetConfigResponse>
{
    private int    userId;
    /**
     * Passed as the user when the disclaimer DMS entry is created.
     */
    private String username;
    /**
     * Needed only to mark a disclaimer document for download.
     */
    private Context context;

    public HRwsERMGetConfigParser(int userId, String username, Context context)
    {
        this.userId   = userId;
        this.username = username;
        this.context  = context;
    }
    @Override
    public void parseResponse(HRwsERMGetConfigResponse i_response, DbSyncContext i_syncContext, IProgressPublisher i_progressPublisher, errorInfo i_timing) throws Exception
    {
        // The base parsing runs first; everything below is skipped if it leaves an error in
        // i_timing.
        super.parseResponse(i_response, i_syncContext, i_progressPublisher, i_timing);
        if (i_timing.isAllOk())
        {
            // The company config table is registered with the sync manager before any row is
            // written.
            i_syncContext.getSyncManager().addSyncTable(HRCompanyConfigERM.getTableNameSTATIC());

            HRCompanyConfigERM companyConfig = new HRCompanyConfigERM();
            HRCompany          company       = new HRCompany();

            // companyConfig is reused for every row, so the sync stamp is set once; emptyValues
            // leaves it, so every row keeps it.
            i_syncContext.setSyncStamp(companyConfig);

            HrWsErmGetCheckConfig.GetCheckConfigResponse getCheckConfigResponse = i_response.getPayload();
            List<HrWsErmGetCheckConfig.GetCheckConfigResponse.CompanyConfig> list = getCheckConfigResponse.getCompanyConfigsList();

            for (HrWsErmGetCheckConfig.GetCheckConfigResponse.CompanyConfig compConfig : list)
            {
                if (!i_timing.isAllOk()) break;

                String companyId   = compConfig.getCompanyId();
                String companyDesc = compConfig.getCompanyDesc();

                // Clearing first keeps the previous company's values out of this one;
                // getByPrimaryKey then loads the stored row for this id.
                company.emptyValues();
                company.setCompanyId(companyId);
                company.getByPrimaryKey(i_timing);
                if (!i_timing.isAllOk()) break;

                // An empty description from the server leaves the loaded one as it is; only a
                // non-empty one is written back.
                if (!StringUtilities.isEmpty(companyDesc))
                {
                    company.setDescription(companyDesc);
                    company.doReplace(i_timing);
                    if (!i_timing.isAllOk()) break;
                }

                List<CheckFormData.CheckForm> formsList = compConfig.getFormsList();

                for (CheckFormData.CheckForm form : formsList)
                {
                    if (!i_timing.isAllOk()) break;

                    String formId = form.getFormId().trim();

                    // Only a form whose trimmed id is COVID becomes a config row. Other forms are
                    // ignored, so a company without one gets no row here.
                    if (StringUtilities.Equal("COVID", formId))
                    {
                        companyConfig.emptyValues();
                        companyConfig.fromProto(compConfig);

                        companyConfig.setHealthCheckFormProto(form);

                        companyConfig.doReplace(i_timing);
                        if (!i_timing.isAllOk()) break;

                        // The disclaimer id comes from the config just filled, and its file name
                        // is the form's trimmed title.
                        long disclaimerDmsId        = companyConfig.getDisclaimerDmsId();
                        String disclaimerFileName   = form.getTitle().trim();

                        ZDms dms = ZDms.factoryKnownDmsEntry(disclaimerDmsId, disclaimerFileName, username, i_timing);

                        if (!i_timing.isAllOk()) break;

                        // A null entry, or one that already has a valid file, needs nothing more.
                        if(dms != null && !dms.hasValidFile())
                        {
                            dms.markToDownload(context, false);
                        }
                    }
                }
            }

            ByteString key = i_response.getPayload().getKey();

            // An empty key leaves any stored value in place. Base64.DEFAULT wraps long output with
            // line breaks.
            if (!key.isEmpty())
            {
                String keyString = Base64.encodeToString(key.toByteArray(), Base64.DEFAULT);

                ZPrefsContext prefsContext = ZPrefsContext.get();

                SharedPreferences faceDetectPrefs = prefsContext.getLocalPreferences();

                // apply commits the edit without blocking the parser.
                faceDetectPrefs.edit().putString(prefsContext.getUserKey("RSAHealthCheckKey"), keyString).apply();
            }
        }
    }
}
