package com.renvalor.hruilib.images;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.net.HttpDownloader;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.asynctasks.HRAsyncTask;

import java.io.File;

/**
 * Task che si occupa di scaricare una immagine
 */
public class ImgDownloaderTask extends HRAsyncTask<IImgLoaderItem, errorInfo> {
    /**
     * Interfaccia che il chiamante deve implementare per ricevere il kickoff di quando il downloader è andato a buon fine
     */
    public interface ImgDownloaderCallback {
        /**
         * Called from onPostExecute with the result of doInBackground.
         */
        void onImgDownloaderCallback(errorInfo errorInfo);
    }

    // Messaggio di errore che può essere chiamato nel caso in cui si verificava qualche errore
    private String errorMessage;

    private ImgDownloaderCallback callback;

    public ImgDownloaderTask(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setCallback(ImgDownloaderCallback callback) {
        this.callback = callback;
    }

    @Override
    protected errorInfo doInBackground(IImgLoaderItem... params) {
        // This fresh errorInfo is returned unchanged for a null item, an item with no path, a file
        // already present, or an empty URL.
        errorInfo retval = new errorInfo();

        // Only the first parameter is used.
        IImgLoaderItem item = params[0];

        if (item == null || !item.havePath()) {
            return retval;
        }

        // Download dell'imagine se non esiste
        File localFile = item.getLocalFile();
        String downloadUrl = item.getDownloadURL();

        // A file that already exists locally is never downloaded again.
        if (!item.existLocalFile() && !StringUtilities.isEmpty(downloadUrl)) {
            HttpDownloader httpDownloader = new HttpDownloader();

            httpDownloader.setDownloadUrl(downloadUrl);
            httpDownloader.setAllowRedirect(true);

            // The downloader's own error details are discarded. A failure is reported with the
            // message supplied to the constructor.
            if (!httpDownloader.downloadFile(localFile, new errorInfo())) {
                retval.reset();
                retval.addError(new errorItem().setNativeErrorMessage(this.errorMessage));
            }
        }

        return retval;
    }

    @Override
    protected void onPostExecute(errorInfo errorInfo) {
        super.onPostExecute(errorInfo);
        // With no callback set, the result is dropped.
        if (callback != null) {
            callback.onImgDownloaderCallback(errorInfo);
        }
    }
}
