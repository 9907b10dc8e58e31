/*
 * Shows budget requests in a RecyclerView, with every row in either a normal or a compact layout
 * chosen once at construction. Callers fill the list through addRequests and clearRequests, which
 * notify the view of each change. Row taps go to an optional listener set with
 * setOnRequestClickListener; the tapped request is passed along.
 */
package com.renvalor.hruilib.TMW.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Budget;
import com.renvalor.hrobjects.GTL.HRRequestTMW_Budget;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

public class TeamworkRequestsBudgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_VIEW_TYPE_NORMAL = 0;
    public static final int ITEM_VIEW_TYPE_COMPACT = 1;


    private Context mContext;
    /**
     * Fixed for the adapter's life and returned for every position, so all rows share one layout.
     */
    private int viewType;


    /**
     * Owned by the adapter; addRequests copies the elements of the caller's list into it.
     */
    private List<HRRequestTMW_Budget> list = new ArrayList<>();

    /**
     * May be null; every click checks it at tap time, so it can be set after rows are bound.
     */
    private OnRequestClickListener listener;

    public interface OnRequestClickListener {

        void onRequestClick(IHRRequestTMW_Budget request);

        void onNotesClick(IHRRequestTMW_Budget request);
    }

    public TeamworkRequestsBudgetAdapter(Context context) {
        this.mContext = context;
        // The one-argument constructor always uses the normal layout.
        viewType = ITEM_VIEW_TYPE_NORMAL;

    }

    public TeamworkRequestsBudgetAdapter(Context context, int viewType) {
        this.mContext = context;
        this.viewType = viewType;
    }

    public void setOnRequestClickListener(OnRequestClickListener listener) {
        this.listener = listener;
    }


    public void addRequests(List<HRRequestTMW_Budget> list) {
        int initialSize = this.list.size();
        // addAll returns false for an empty input, so nothing is notified then.
        boolean result = this.list.addAll(list);

        if(result){
            // New items start at the old size, for example adding 3 to 5 items notifies positions
            // 5 to 7.
            notifyItemRangeInserted(initialSize, list.size());
        }
    }

    public void clearRequests(){
        list.clear();
        // Everything is invalidated because every position is removed.
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RequestViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemViewType) {
        View view;
        switch (itemViewType) {
            case ITEM_VIEW_TYPE_COMPACT:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_hr_teamwork_requests_budget_item_compact, viewGroup, false);
                break;
            case ITEM_VIEW_TYPE_NORMAL:
            // Any unknown view type falls back to the normal layout.
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_hr_teamwork_requests_budget_item, viewGroup, false);
                break;
        }

        return new RequestViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Reads the holder's current adapter position rather than the position argument.
        final IHRRequestTMW_Budget item = list.get(holder.getAdapterPosition());

        final RequestViewHolder itemHolder = (RequestViewHolder) holder;
        itemHolder.versionCount.setText(String.valueOf(item.getVersionsCount()));

        itemHolder.mainEntity.setText(item.getEntityValue());
        itemHolder.mainEntityDescription.setText(item.getEntityDescription());
        itemHolder.group.setText(item.getWorkFlowGroupDescription());

        // The compact layout uses a shorter date-range format string.
        if(holder.getItemViewType() == ITEM_VIEW_TYPE_NORMAL){
            itemHolder.dateRange.setText(item.getRange().toString(mContext, R.string.request_date_range_format));
        } else {
            itemHolder.dateRange.setText(item.getRange().toString(mContext, R.string.request_date_range_format_compact));
        }


        // The item is captured when the row is bound, so a tap reports the request that was shown.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onRequestClick(item);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class RequestViewHolder extends RecyclerView.ViewHolder {
        TextView versionCount;
        TextView mainEntity;
        TextView mainEntityDescription;
        TextView dateRange;
        TextView group;

        RequestViewHolder(View itemView) {
            super(itemView);
            versionCount = itemView.findViewById(R.id.budget_version_number);
            mainEntity = itemView.findViewById(R.id.request_item_main_entity);
            mainEntityDescription = itemView.findViewById(R.id.request_item_main_entity_description);
            group = itemView.findViewById(R.id.request_item_group);
            dateRange = itemView.findViewById(R.id.request_item_main_entity_date);
        }
    }
}
