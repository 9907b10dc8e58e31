package com.renvalor.hruilib.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe che può essere usata come classe base per impleentare un {@link IImgLoader}
 */
public abstract class AbsImgLoader {

    private String LOG_TAG = "AbsImgLoader";

    // Queue che mantiene nella lista tutti gli item che sono in fase di caricamento
    private Map<String, IImgLoaderItem> queue = new HashMap<String, IImgLoaderItem>();

    protected AbsImgLoader() {
    }

    /**
     * Esegue l'invalidate sulla queue delle richieste. Solitamente serve quando si vuole pulire la coda caricamento di tutto
     */
    public void invalidateQueue() {
        // Clearing does not stop running loads. Their callbacks still set bitmaps, and an id can
        // be loaded again while an earlier load is still running.
        queue.clear();
    }

    /**
     * Si occupa di fare il load dell'immagine nell'imageview
     *
     * @param context             il context corrente
     * @param item                l'item utilizzato per il download dell'imagine. può essere null
     * @param targetImageView     l'imageview di destinazione
     * @param imageViewTargetTag  è il tag per controllare se l'immagine nella imageview è ancora valida.
     *                            Se null allora non vengono fatti i controlli del compare.
     */
    public final void load(Context context, final IImgLoaderItem item, final ImageView targetImageView, final String imageViewTargetTag) {
        // A null item or an empty id returns without loading and without touching the queue.
        if (item == null || StringUtilities.isEmpty(item.getUniqueId())) {
            Log.d(LOG_TAG, "load:*** END ***");
            return;
        }

        // Si prepara un key univoca per identificare il file
        final String queueKey = item.getUniqueId();

        if (queue.containsKey(queueKey)) {
            // C'è già un caricamento in corso
            Log.d(LOG_TAG, "load:*** END ***");
            return;
        }

        // Every exit of the callback below removes this key. Any exit that skipped the removal
        // would block this id from loading again.
        queue.put(queueKey, item);

        // Scarica l'immagine se non esiste in locale
        ImgDownloaderTask downloader = new ImgDownloaderTask(item.getErrorMessage(context));
        downloader.setCallback(new ImgDownloaderTask.ImgDownloaderCallback() {
            @Override
            public void onImgDownloaderCallback(errorInfo errorInfo) {
                // Controlla se manca l'imageview di destinazione
                if (targetImageView == null) {
                    queue.remove(queueKey);
                    return;
                }
                // Controlla se si è verficato un errore di download
                if (!errorInfo.isAllOk()) {
                    queue.remove(queueKey);
                    return;
                }
                // Controlla che l'imagine locale esista
                if (item.havePath() && !item.existLocalFile()) {
                    queue.remove(queueKey);
                    return;
                }

                // The sizes are read before the background job starts. They are 0 if the view has
                // not been measured yet.
                final int imageMeasuredWidth = targetImageView.getMeasuredWidth();
                final int imageMeasuredHeight = targetImageView.getMeasuredHeight();

                // The job is tied to the activity hosting the view. Without one, nothing is
                // loaded.
                ComponentActivity activity = HostActivityResolver.getComponentActivity(targetImageView.getContext());
                if (activity == null) {
                    queue.remove(queueKey);
                    return;
                }

                // Caricamento dell'immagine in background
                AsyncJobManager.create((activity), new SimpleAsyncJob<Bitmap>() {
                    @Override
                    public Bitmap onExecuteInBackground(Bundle outState, errorInfo errorInfo) {
                        // An item with no path but a default image resource loads from the
                        // default-image cache.
                        if (!item.havePath() && item.getDefaultImage() != 0) {
                            // E' stata chiamata un'item definito solo dall'id di una immagine (risorsa). Quindi si prova ad estrarre l'imagine dalla cache
                            return item.getCachedDefaultImage(targetImageView.getContext(), imageMeasuredWidth, imageMeasuredHeight);
                        } else {
                            // L'imagine da caricare è cachata localmente
                            return item.getCachedImage(targetImageView.getContext(), imageMeasuredWidth, imageMeasuredHeight);
                        }
                    }

                    @Override
                    public void onJobExecuted(Bitmap bitmap) {
                        // Controllo sul tag per verificare che l'imagine da inserire sia ancora valida
                        if (imageViewTargetTag == null || (targetImageView.getTag() != null && targetImageView.getTag().toString().equals(imageViewTargetTag))) {
                            targetImageView.setImageBitmap(bitmap);
                        }
                        // The key is released whether or not the bitmap was applied.
                        queue.remove(queueKey);
                    }
                }, new errorInfo()).execute();
            }
        });
        downloader.execute(item);

        Log.d(LOG_TAG, "load:*** END ***");
    }
}
