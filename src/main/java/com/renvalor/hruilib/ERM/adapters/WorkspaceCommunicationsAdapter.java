package com.renvalor.hruilib.ERM.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hruilib.ERM.images.HRCommunicationsImgLoader;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

/**
 * Adapter della lista delle comunicazioni
 */
public class WorkspaceCommunicationsAdapter extends ClickableListRecyclerAdapter<HRUserCompanyCommunication, WorkspaceCommunicationsAdapter.WorkspaceCommunicationViewHolder> {
    /**
     * Used to inflate rows, build titles and load the placeholder, so it must stay valid for as
     * long as the adapter is in use.
     */
    private Context context;

    /**
     * Costruttore semplice
     * @param context Context
     */
    public WorkspaceCommunicationsAdapter(Context context) { this.context = context; }

    /**
     * Invalida la coda di download delle immagini
     *
     * @see HRCommunicationsImgLoader
     */
    public void invalidateDownloadQueue() {
        HRCommunicationsImgLoader.get().invalidateQueue();
    }

    /**
     * @return Nuovo ViewHolder del tipo {@link  WorkspaceCommunicationViewHolder} con inflated il layout {@code erm_layout_workspace_communication_list_item}
     */
    @Override
    @NonNull
    public WorkspaceCommunicationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context, not the parent's.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.erm_layout_workspace_communication_list_item, parent, false);
        return new WorkspaceCommunicationViewHolder(v);
    }

    /**
     * Per ogni {@link HRUserCompanyCommunication}
     * <ul>
     *     <li>mostra data</li>
     *     <li>mostra titolo ricavato da {@link HRUserCompanyCommunication#getTitle(Context)}</li>
     *     <li>segna come letta o meno la comunicazione</li>
     *     <li>Gestisce il caricamento della relativa immagine di anteprima</li>
     * </ul>
     */
    @Override
    protected void onBindViewHolder(@NonNull WorkspaceCommunicationViewHolder holder, HRUserCompanyCommunication communication) {
        super.onBindViewHolder(holder, communication);

        // A recycled holder still shows the previous item's image and tag. Clearing the tag and
        // setting the placeholder before the new load keeps the old picture off this row while the
        // new one downloads.
        holder.resetImageTag();
        holder.loadEmptyImage();
        holder.communicationDate.setText(communication.getItemDate().getDate().toMediumString());
        holder.communicationTitle.setText(communication.getTitle(context));
        // INVISIBLE, not GONE, keeps the marker's space, so read and unread rows stay aligned.
        holder.communicationUnreadMarker.setVisibility(communication.isRead() ? View.INVISIBLE : View.VISIBLE);

        // The layout may have no image view; every holder helper checks for null as well.
        if (holder.communicationImage != null) {
            String tagWillDisplay = String.valueOf(communication.getImgPathImgLoaderItem().getUniqueId());
            holder.setImageTag(tagWillDisplay);
            HRCommunicationsImgLoader.get().load(holder.communicationImage.getContext(), communication.getImgPathImgLoaderItem(),
                    holder.communicationImage,
                    tagWillDisplay);
        }
    }

    /**
     * Layout delle comunicazioni
     */
    class WorkspaceCommunicationViewHolder extends RecyclerView.ViewHolder {

        ImageView communicationImage;
        TextView communicationDate;
        TextView communicationTitle;
        View communicationUnreadMarker;

        /**
         * Si occupa di recuperare le view del layout
         * @param itemView View della risorsa
         */
        WorkspaceCommunicationViewHolder(@NonNull View itemView) {
            super(itemView);
            communicationImage = itemView.findViewById(R.id.communication_image);
            communicationDate = itemView.findViewById(R.id.communication_date);
            communicationTitle = itemView.findViewById(R.id.communication_title);
            communicationUnreadMarker = itemView.findViewById(R.id.communication_unread_marker);

        }

        /**
         * Azzera il tag dell'imageView
         */
        void resetImageTag() { if (communicationImage != null) communicationImage.setTag(null); }

        /**
         * Modifica il tag dell'imageView con quello passato
         * @param tag nuovo Tag
         */
        void setImageTag(String tag) { if (communicationImage != null) communicationImage.setTag(tag); }

        /**
         * Carica immagine segnaposto
         */
        void loadEmptyImage() {
            if (communicationImage != null) {
                // Context.getDrawable needs API level 21 or higher.
                communicationImage.setImageDrawable(
                        context.getDrawable(R.drawable.no_image_place_holder));
            }
        }
    }
}
