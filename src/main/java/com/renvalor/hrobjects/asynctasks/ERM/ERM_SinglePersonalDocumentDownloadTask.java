/*
 * Downloads one personal document's file through a webservice, optionally sending a PIN, then
 * reports to a callback. Only webservice payloads are handled. The call is made when the local
 * file is missing, or when the configuration of module "AP015" says no PIN has been set yet.
 * onPostExecute adds a server-unavailable error when the base class flags the webservice as not
 * executed, then passes error to the callback.
 */
package com.renvalor.hrobjects.asynctasks.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_HandleUserDocuments_PersonalDocument_Download;

import java.io.File;

public class ERM_SinglePersonalDocumentDownloadTask extends HRWebserviceAsyncTask<HRUserPersonalDocument> {

    private SinglePersonalDocumentDownloaderCallback callback;

    private boolean pin_required;
    private String pin_value;

    public void setCallback(SinglePersonalDocumentDownloaderCallback cb) {
        callback = cb;
    }

    /**
     * Must be called before the task runs; otherwise false and null are sent to the webservice.
     */
    public void setPinManagement(boolean required, String pin) {
        pin_required = required;
        pin_value = pin;
    }

    @Override
    protected void doLocalOperations(errorInfo error, HRUserPersonalDocument... params) {

    }

    @Override
    protected boolean doOnlineOperations(errorInfo error, HRUserPersonalDocument... params) {

        // Only the first element is read; a null element skips all work.
        HRUserPersonalDocument document = params[0];

        if (document != null) {
            switch (document.getPayloadType()) {
                // Solo i documenti forniti dal WS vanno scaricati
                case IHRDocument.PAYLOAD_TYPE_WEBSERVICE:
                    File f = document.getLocalFileReference();

                    // getModule("AP015") must return non-null and its config must be an
                    // HRModuleConfigERM, or this throws; a null config turns off the PIN-driven
                    // reload.
                    HRModuleConfigERM cfg = (HRModuleConfigERM) AppConfiguration.getModel().getModule("AP015").getModuleConfig();
                    boolean requirePin = (cfg != null && !cfg.isPinSet());       // Se l'utente non ha ancora settato il PIN e lo fa all'apertura del documento lo carico sicuramente on-Line

                    // f must not be null. For example, a file that exists with the PIN already set
                    // is not fetched, but the same file is fetched again while no PIN is set.
                    if (!f.exists() || requirePin) {
                        HRWS_ERM_HandleUserDocuments_PersonalDocument_Download ws = new HRWS_ERM_HandleUserDocuments_PersonalDocument_Download();
                        // The webservice receives the local path, so the download is written to f.
                        ws.PrepareCall(document.getItemId(), pin_required, pin_value, f.toString(), error);
                        ws.ExecuteWebserviceMobile(error);
                    }
                    break;
            }
        }

        return false;

    }

    @Override
    protected void onPostExecute(errorInfo error) {
        super.onPostExecute(error);

        if (callback != null) {

            // In caso di errore generico del WS lo intercetto io
            if (!isWebserviceExecuted) {
                // This check runs only when a callback is set, so without a callback no server
                // error is added.
                error.addError(new errorItem(getContext().getString(R.string.server_not_available)));
            }

            callback.onSinglePersonalDocumentDownloaderCallback(error);
        }

    }

    public interface SinglePersonalDocumentDownloaderCallback {
        void onSinglePersonalDocumentDownloaderCallback(errorInfo pResult);
    }


}
