/*
 * Binds diary requests held by the ListRecyclerAdapter base into rows showing the entity, date
 * range, workflow group and locked-employee counts. Draft and rejected requests hide the status
 * strip and show exactly one action button: Create, Save or Send. Every other status shows only
 * the coloured status strip and no buttons. Taps on the row, the visible action button and the
 * notes icon go to a listener that may be null. The listener's methods are Java callbacks named
 * for each action.
 */
package com.renvalor.hruilib.TMW.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Diary;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ListRecyclerAdapter;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

public class TeamworkRequestsDiaryAdapter extends ListRecyclerAdapter<IHRRequestTMW_Diary, TeamworkRequestsDiaryAdapter.RequestViewHolder> {

    private Context mContext;

     /**
      * Callbacks for the row's actions; each receives the request of the tapped row.
      */
     public interface OnRequestClickListener {

        void onSaveDraft(IHRRequestTMW_Diary entity);

        void onAdvanceRequest(IHRRequestTMW_Diary entity);

        void onCreateRequest(IHRRequestTMW_Diary entity);

        void onRequestClick(IHRRequestTMW_Diary request);

        void onNotesClick(IHRRequestTMW_Diary request);
    }

    /**
     * Optional; each click handler checks it for null when tapped.
     */
    private OnRequestClickListener onRequestClickListener;

    public TeamworkRequestsDiaryAdapter(Context context) {
        super();
        this.mContext = context;
    }

    public void setOnRequestClickListener(OnRequestClickListener listener) {
        this.onRequestClickListener = listener;
    }

    @NonNull
    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use one layout, whatever the view type.
        return new RequestViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_hr_teamwork_requests_diary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RequestViewHolder holder, int position)
    {
        final IHRRequestTMW_Diary item = getItemAt(position);
            // Only drafts and rejected requests can still be acted on, so only they get an action
            // button.
            if(item.getStatus() == IHRRequest.RequestStatus.LocalDraft || item.getStatus() == IHRRequest.RequestStatus.ServerDraft
                    || item.getStatus() == IHRRequest.RequestStatus.Rejected)
            {
                // Rejected requests tint all three buttons with the rejected status colour so the
                // rejection stays visible while the status strip is hidden.
                if (item.getStatus() == IHRRequest.RequestStatus.Rejected)
                {
                    holder.actionRequestButtonSave.setTextColor(IHRRequest.RequestStatus.Rejected.getColor(mContext));
                    holder.actionRequestButtonSend.setTextColor(IHRRequest.RequestStatus.Rejected.getColor(mContext));
                    holder.actionRequestButtonCreate.setTextColor(IHRRequest.RequestStatus.Rejected.getColor(mContext));
                }
                else
                {
                    // Drafts use the theme's on-secondary colour instead.
                    holder.actionRequestButtonSave.setTextColor(ThemeColorHelper.getThemeColor(mContext, R.attr.colorOnSecondary));
                    holder.actionRequestButtonSend.setTextColor(ThemeColorHelper.getThemeColor(mContext, R.attr.colorOnSecondary));
                    holder.actionRequestButtonCreate.setTextColor(ThemeColorHelper.getThemeColor(mContext, R.attr.colorOnSecondary));
                }
                // The status strip is hidden in this branch; the else branch below shows it again,
                // which matters because holders are reused.
                holder.status.setVisibility(View.GONE);

                // A local draft offers only Create, which hands it to onCreateRequest.
                if (item.getStatus() == IHRRequest.RequestStatus.LocalDraft)
                {
                    holder.actionRequestButtonSend.setVisibility(View.GONE);
                    holder.actionRequestButtonSave.setVisibility(View.GONE);
                    holder.actionRequestButtonCreate.setVisibility(View.VISIBLE);
                    holder.actionRequestButtonCreate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onRequestClickListener != null) {
                                onRequestClickListener.onCreateRequest(item);
                            }
                        }
                    });

                }
                else if (item.existWorkedModifiedRows())
                {
                    // Non-local requests with modified worked rows offer only Save, for example a
                    // server draft that was edited. All three visibilities are set in each branch
                    // so that a reused holder never keeps a stale button.
                    holder.actionRequestButtonSend.setVisibility(View.GONE);
                    holder.actionRequestButtonSave.setVisibility(View.VISIBLE);
                    holder.actionRequestButtonCreate.setVisibility(View.GONE);
                    holder.actionRequestButtonSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onRequestClickListener != null) {
                                onRequestClickListener.onSaveDraft(item);


                            }
                        }
                    });
                }
                else
                {
                    // With no modified rows, only Send is shown; it calls onAdvanceRequest.
                    holder.actionRequestButtonSend.setVisibility(View.VISIBLE);
                    holder.actionRequestButtonSave.setVisibility(View.GONE);
                    holder.actionRequestButtonCreate.setVisibility(View.GONE);

                    holder.actionRequestButtonSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onRequestClickListener != null) {
                                onRequestClickListener.onAdvanceRequest(item);
                            }
                        }
                    });
                }
            }
            else
            {
                // Closed statuses show the status colour strip and hide all three action buttons.
                holder.status.setVisibility(View.VISIBLE);
                holder.actionRequestButtonSave.setVisibility(View.GONE);
                holder.actionRequestButtonSend.setVisibility(View.GONE);
                holder.actionRequestButtonCreate.setVisibility(View.GONE);
                holder.status.setBackgroundColor(item.getStatus().getColor(mContext));
            }

            holder.mainEntity.setText(item.getEntityValue());
            holder.description.setText(item.getEntityDescription());
            holder.dateRange.setText(item.getRange().toString(mContext, R.string.request_date_range_format));
            holder.group.setText(item.getWorkFlowGroupDescription());

            // The counts of employees locked by this user and by other users are shown as plain
            // numbers.
            holder.lockedEmployeesByMe.setText(String.valueOf(item.getLockedEmployees()));
            holder.lockedEmployeesByOther.setText(String.valueOf(item.getLockedEmployeesByOtherUsers()));




            // A tap on the row reports the request captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if(onRequestClickListener != null){
                        onRequestClickListener.onRequestClick(item);
                    }
                }
            });

            // Empty notes tilt the icon by -45 degrees in the surface colour. Any notes stand it
            // upright in the primary colour, so the icon shows whether notes exist.
            if (StringUtilities.isEmpty(item.getNotes()))
            {
                holder.notesIcon.setRotation(-45);
                holder.notesIcon.setTextColor(ThemeColorHelper.getThemeColor(mContext, R.attr.colorOnSurface));
            }
            else
            {
                holder.notesIcon.setRotation(0);
                holder.notesIcon.setTextColor(ThemeColorHelper.getThemeColor(mContext, R.attr.colorOnPrimary));
            }

            // The notes icon stays clickable whether or not notes exist.
            holder.notesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(onRequestClickListener != null){
                        onRequestClickListener.onNotesClick(item);
                    }
                }
            });
    }


    /**
     * Holds the row's view references so binding does not search the layout again.
     */
    class RequestViewHolder extends RecyclerView.ViewHolder {

        View status;
        Button actionRequestButtonSave;
        Button actionRequestButtonSend;
        Button actionRequestButtonCreate;
        TextView mainEntity;
        TextView description;
        TextView dateRange;

        TextView group;

        TextView lockedEmployeesByMe;
        TextView lockedEmployeesByOther;
        TextView notesIcon;

        RequestViewHolder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.request_status);
            actionRequestButtonSave = itemView.findViewById(R.id.action_request_button_save);
            actionRequestButtonSend = itemView.findViewById(R.id.action_request_button_send);

            actionRequestButtonCreate = itemView.findViewById(R.id.action_request_button_create);
            mainEntity = itemView.findViewById(R.id.request_item_main_entity);
            description = itemView.findViewById(R.id.request_item_description);
            dateRange = itemView.findViewById(R.id.request_item_date_range);
            group = itemView.findViewById(R.id.request_item_group);

            lockedEmployeesByMe = itemView.findViewById(R.id.request_item_locked_employees_by_me);
            lockedEmployeesByOther = itemView.findViewById(R.id.request_item_locked_employees_by_other);
            notesIcon = itemView.findViewById(R.id.request_item_notes);
        }
    }


}
