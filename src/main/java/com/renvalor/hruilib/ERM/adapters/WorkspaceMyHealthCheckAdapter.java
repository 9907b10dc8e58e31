package com.renvalor.hruilib.ERM.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter della lista dei rilievi
 * <b>In testa alla lista, se consentito, c'è l'elemento che permette di aggiungere un nuovo rilievo</b>
 */
public class WorkspaceMyHealthCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Tipo di view nella lista.
    private final static int VIEW_TYPE_ADD_NEW = 0;
    /**
     * The add row exists only while canAdd is true and is then always at position 0; every other
     * row is an answer.
     */
    private final static int VIEW_TYPE_REQUEST = 1;

    //Health check model data
    private List<IERMCheckAnswer> healthChecks = new ArrayList<>();

    //Listener
    private OnHealthCheckActionListener onHealthCheckActionListener;

    //Flag impostato a ogni setHealthChecks
    private boolean canAdd;

    /**
     * Interfaccia per la configurazione delle azioni concesse
     */
    public interface OnHealthCheckActionListener {

        void onHealthCheckClick(IERMCheckAnswer item);

        void onAddNewHealthCheck();
    }

    /**
     * Permette di settare l'azione listener. Può essere impostato a {@code null}.
     *
     * @param actionListener se {@code null} non sono abilitate le azioni
     */
    public void setOnHealthCheckActionListener(OnHealthCheckActionListener actionListener) {
        this.onHealthCheckActionListener = actionListener;
    }

    /**
     * Imposta la lista dei rilievi
     * @param myHealthCheckList lista di tipo {@link IERMCheckAnswer}
     */
    public void setHealthChecks(List<IERMCheckAnswer> myHealthCheckList) {
        // Stored by reference, not copied; null is accepted and counts as an empty list.
        this.healthChecks = myHealthCheckList;

        //Il nuovo rilievo può essere inserito solo se la configurazione del modulo lo consente per oggi
        final HRModuleConfigERM_HealthCheck aModuleConfig = (HRModuleConfigERM_HealthCheck) (AppConfiguration.getModel().getModule("AP030")).getModuleConfig();
        canAdd = aModuleConfig.canFillForToday();

        // A full refresh is needed because toggling canAdd shifts every answer row by one
        // position.
        notifyDataSetChanged();
    }

    /**
     * Permette di creare un nuovo {@link RecyclerView.ViewHolder} di tipo:
     * <ul>
     *     <li>{@link HealthCheckAddNewViewHolder}, con il layout {@code layout_dashboard_add_health_check}</li>
     *     <li>{@link HealthCheckViewHolder}, con il layout {@code layout_dashboard_health_check_list_item}</li>
     * </ul>
     */
    @NonNull
    @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ADD_NEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_add_health_check, parent, false);
            return new HealthCheckAddNewViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_health_check_list_item, parent, false);
            return new HealthCheckViewHolder(v);
        }
    }

    /**
     * Per ogni tipo di {@link RecyclerView.ViewHolder}:
     * <ul>
     * <li> {@link HealthCheckViewHolder}
     * <ul>
     *     <li>imposta il click sul rilievo</li>
     *     <li>colora il marker secondo lo stato del rilievo</li>
     *     <li>inserisce la data di riferimento</li>
     * </ul>
     * </li>
     * <li> {@link HealthCheckAddNewViewHolder}: imposta il click per l'aggiunta di un nuovo rilievo
     * </li>
     * </ul>
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type comes from the holder, so it always matches what onCreateViewHolder built.
        final int itemViewType = holder.getItemViewType();
        if (itemViewType != VIEW_TYPE_ADD_NEW) {
            final Context context = holder.itemView.getContext();

            if (itemViewType == VIEW_TYPE_REQUEST) {
                final HealthCheckViewHolder healthCheckViewHolder = (HealthCheckViewHolder) holder;
                // Skips the add row: with canAdd true, adapter position 3 reads list index 2; with
                // canAdd false it reads index 3.
                final int dataPosition = getDataPosition(position);
                final IERMCheckAnswer answer = healthChecks.get(dataPosition);

                // The answer is captured at bind time, but the listener field is read at click
                // time, so a listener set or cleared later still applies.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHealthCheckActionListener != null) {
                            onHealthCheckActionListener.onHealthCheckClick(answer);
                        }
                    }
                });

                healthCheckViewHolder.healthCheckStatusMarker.setImageTintList(ColorStateList.valueOf(answer.getStatusColor(context)));
                healthCheckViewHolder.healthCheckDescriptionView.setText(answer.getRefDate().toMediumString());
            }
        } else {

            // Same click-time listener lookup as the answer rows; with no listener the tap does
            // nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHealthCheckActionListener != null) {
                        onHealthCheckActionListener.onAddNewHealthCheck();
                    }
                }
            });
        }
    }

    /**
     * @return numero di rilievi, più l'elemento di aggiunta se consentito
     */
    @Override
    public int getItemCount() { return (canAdd  ? 1 : 0) + (healthChecks != null ? healthChecks.size() : 0); }

    /**
     * Mirrors the offset in getItemCount: with canAdd true and 4 answers there are 5 rows, and
     * positions 1 to 4 map to indexes 0 to 3.
     */
    private int getDataPosition(int adapterPosition) {
        return adapterPosition - (canAdd  ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With canAdd false, position 0 is an ordinary answer row.
        if (canAdd && position == 0){
            return VIEW_TYPE_ADD_NEW;
        } else
            return VIEW_TYPE_REQUEST;
    }

    /**
     * Layout dei rilievi
     */
    class HealthCheckViewHolder extends RecyclerView.ViewHolder {

        ImageView healthCheckStatusMarker;
        TextView healthCheckDateView;
        TextView healthCheckDescriptionView;

        /**
         * Si occupa di recuperare le view del layout
         *
         * @param itemView View della risorsa
         */
        HealthCheckViewHolder(@NonNull View itemView) {
            super(itemView);
            healthCheckStatusMarker = itemView.findViewById(R.id.health_check_status_marker);
            healthCheckDateView = itemView.findViewById(R.id.health_check_date_text);
            healthCheckDescriptionView = itemView.findViewById(R.id.health_check_description);
        }
    }

    /**
     * ViewHolder che permette di inserire un nuovo rilievo
     */
    class HealthCheckAddNewViewHolder extends RecyclerView.ViewHolder {

        ImageView addIcon;
        TextView addText;

        /**
         * Si occupa di recuperare le view del layout
         *
         * @param itemView View della risorsa
         */
        HealthCheckAddNewViewHolder(@NonNull View itemView) {
            super(itemView);
            addIcon = itemView.findViewById(R.id.add_icon);
            addText = itemView.findViewById(R.id.add_my_health_check_card);
        }
    }
}
