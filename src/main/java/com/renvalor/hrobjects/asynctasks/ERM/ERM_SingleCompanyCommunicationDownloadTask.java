/*
 * Makes one company communication's document available before a callback runs. doOnlineOperations
 * uses only the first parameter and branches on its payload type. A DMS document is looked up in
 * the DMS and, if missing there and online download is allowed, fetched through a webservice and
 * saved back into the DMS. A URL document is downloaded to its local file. On the failure paths
 * the error is reset to a single file-not-available message with the title, and onPostExecute then
 * hands the errorInfo to the callback given to setCallback, if any.
 */
package com.renvalor.hrobjects.asynctasks.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.net.HttpDownloader;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_CompanyCommunicationDownload;
import com.renvalor.zobjects.dms.ZDms;

import java.io.File;

public class ERM_SingleCompanyCommunicationDownloadTask extends HRWebserviceAsyncTask<HRUserCompanyCommunication> {

    /**
     * Optional; when null, onPostExecute notifies no one.
     */
    private SingleCompanyCommunicationDownloaderCallback callback;

    public void setCallback(SingleCompanyCommunicationDownloaderCallback cb) {
        callback = cb;
    }

    @Override
    protected void doLocalOperations(errorInfo error, HRUserCompanyCommunication... params) {

    }

    @Override
    protected boolean doOnlineOperations(errorInfo error, HRUserCompanyCommunication... params) {

        // Only the first element is read, and an empty array throws. A null element skips all work
        // and leaves error untouched.
        HRUserCompanyCommunication communication = params[0];
        if (communication != null) {

            // Payload types other than these two do no work and add no error.
            switch (communication.getPayloadType()) {
                // PAYLOAD_TYPE_DMS comes from the DMS. If the document is missing there and online
                // download is allowed, it is fetched from the webservice and saved into the DMS
                // under the same id.
                case IHRDocument.PAYLOAD_TYPE_DMS:
                    // With id 0 no lookup is made, so the outcome rests on whether the
                    // communication already holds a DMS item.
                    if (communication.getDmsId() != 0) {
                        ZDms c = new ZDms();
                        // Each later step runs only while error.isAllOk(), so the first failure
                        // stops the chain with its own error in place.
                        c.get(communication.getDmsId(), communication.getUserId(), false, error);
                        if (error.isAllOk()) {
                            if (c.checkDocumentAvailable()) {
                                communication.setDmsItem(c);
                            } else {
                                if (HRfunctions.allowDownloadUserCompanyCommunicationFromDMS()) {
                                    // Documento non disponibile sul DMS: se permesso lo scarico on-line
                                    HRWS_ERM_CompanyCommunicationDownload ws = new HRWS_ERM_CompanyCommunicationDownload();
                                    ws.PrepareCall(communication.getItemId(), error);
                                    if (error.isAllOk()) {
                                        ws.ExecuteWebserviceMobile(error);
                                        if (error.isAllOk()) {
                                            // Quando il WS ha terminato creo la voce sul DMS e ne salvo il contenuto
                                            c.createKnownDmsEntry(communication.getDmsId(), communication.getItemTitle(), HRAppBasket.get().getLoggedUser().getUserName(), error);
                                            if (error.isAllOk()) {
                                                // Stores the bytes and extension returned by the
                                                // webservice response.
                                                c.saveDmsPayload(communication.getDmsId(), ws.getDocBytes(), ws.getDocExt(), error);
                                                if (error.isAllOk()) {
                                                    communication.setDmsItem(c);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Any path that ends without a DMS item lands here. For example, if the DMS
                    // lookup succeeds but the document is missing and online download is not
                    // allowed, no error was added earlier, yet this adds the message. The reset
                    // drops any detailed DMS or webservice errors so the caller sees one message.
                    if (communication.getDmsItem() == null) {
                        // Non ci sono riuscito nè dal DMS nè on-line
                        error.reset();
                        error.addError(new errorItem(String.format(getContext().getString(R.string.file_not_available), communication.getTitle(getContext())
                        )));
                    }

                    break;

                // PAYLOAD_TYPE_URL is downloaded from its URL, following redirects, and only when
                // the local file does not exist yet. A null file or an empty URL adds no error.
                case IHRDocument.PAYLOAD_TYPE_URL:

                    // When the reference is null or the file already exists, nothing is downloaded
                    // and no error is added; an existing file is never fetched again.
                    File payload = communication.getLocalFileReference();
                    if (payload != null) {
                        if (!payload.exists()) {
                            String cDownloadUrl = communication.getDownloadURL();
                            if (!StringUtilities.isEmpty(cDownloadUrl)) {
                                HttpDownloader downloader = new HttpDownloader();
                                downloader.setDownloadUrl(cDownloadUrl);
                                downloader.setAllowRedirect(true);
                                if (!downloader.downloadFile(payload, error)) {
                                    // The downloader's own errors are replaced by the single
                                    // file-not-available message.
                                    error.reset();
                                    error.addError(new errorItem(String.format(getContext().getString(R.string.file_not_available), communication.getTitle(getContext())
                                    )));
                                }
                            }
                        }
                    }

                    break;
            }
        }

        // Returns false on every path; success or failure is carried only in error.
        return false;

    }



    @Override
    protected void onPostExecute(errorInfo error) {
        // The base class handling runs before the callback is invoked.
        super.onPostExecute(error);

        if (callback != null) {
            callback.onSingleCompanyCommunicationDownloaderCallback(error);
        }

    }

    /**
     * Receives the same errorInfo filled in by doOnlineOperations; isAllOk on it tells success.
     */
    public interface SingleCompanyCommunicationDownloaderCallback {
        void onSingleCompanyCommunicationDownloaderCallback(errorInfo pResult);
    }


}
