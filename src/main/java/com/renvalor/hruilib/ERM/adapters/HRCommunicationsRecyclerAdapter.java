/*
 * Binds company communication items into the shared document list row, adding a "new" marker and a
 * preview image. onCreateViewHolder inflates the communication layout into the base
 * DocumentViewHolder, and onBindViewHolder lets the base class bind the common fields first. It
 * then sets the marker from the read flag and the published notification's status. Finally it tags
 * the image view and asks HRCommunicationsImgLoader.get() to load the picture.
 * invalidateDownloadQueue clears the queue of that same loader.
 */
package com.renvalor.hruilib.ERM.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hruilib.ERM.images.HRCommunicationsImgLoader;
import com.renvalor.hruilib.R;

public class HRCommunicationsRecyclerAdapter extends HRDocumentsRecyclerAdapter<HRUserCompanyCommunication>{

    public HRCommunicationsRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * Acts on the loader returned by HRCommunicationsImgLoader.get(), the same one
     * onBindViewHolder uses for every row.
     */
    public void invalidateDownloadQueue() {
        HRCommunicationsImgLoader.get().invalidateQueue();
    }

    @Override
    public HRDocumentsRecyclerAdapter.DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_document_company_communication_item, parent, false);
        return new HRDocumentsRecyclerAdapter.DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HRDocumentsRecyclerAdapter.DocumentViewHolder holder, int position) {
        // The base binding runs first, so the marker and image handled here are applied after the
        // common row fields.
        super.onBindViewHolder(holder, position);

        HRUserCompanyCommunication item = getItemAt(position);

        //Check se new
        holder.newMarker.setVisibility(View.GONE);
        // The marker is hidden first because holders are recycled. It becomes visible only for an
        // unread item whose published notification exists and has status -1, 1 or 10. For example,
        // an unread item with status 10 shows the marker, while a read item never fetches the
        // notification.
        if (!item.isRead()) {
            //Possibile che sia una COM nuova, doppio check
            if (item.hasPublishedNotificationLink()) {
                //Recupero gli status della notification per verificare che sia nello stato corretto
                errorInfo ori = new errorInfo();
                ISystemNotification n = item.getPublishedNotificationLink().getNotification(ori);
                if (n != null) {
                    int status = n.getStatus();
                    if (status == -1 || status == 1 || status == 10) {
                        holder.newMarker.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.newMarker.setVisibility(View.GONE);
                    }
                }
            }
        }

        // imposta il tag dell'immagine e avvia il download
        Log.d("downloadImg","Recycler: BEFORE");
        if (holder.image != null) {
            Log.d("downloadImg","Recycler: GO");
            // The same string is both set as the holder's image tag and passed to load, pairing
            // the view with this item's image.
            String tagWillDisplay = String.valueOf(item.getImgPathImgLoaderItem().getUniqueId());
            holder.setImageTag(tagWillDisplay);
            HRCommunicationsImgLoader.get().load(holder.image.getContext(), item.getImgPathImgLoaderItem(), holder.image, tagWillDisplay);
        }
    }
}
