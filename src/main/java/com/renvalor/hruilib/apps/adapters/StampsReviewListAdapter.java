/*
 * Lists stamps, one row each, and supplies sticky date headers through the HeaderStickyAdapter
 * methods at the end. The header id of a row is the Julian day of its stamp's date, so consecutive
 * stamps on the same day share one header id. Taps on a row, its send-status badge or its person
 * lines go to optional listeners, each skipped while unset. setData swaps the list and refreshes
 * everything, while setShowPersonInfo only affects rows bound afterwards.
 */
package com.renvalor.hruilib.apps.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.decorations.HeaderStickyAdapter;
import com.renvalor.zcontrolslib.utlis.ColorHelper;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

import java.util.List;

public class StampsReviewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderStickyAdapter<StampsReviewListAdapter.TitleDateViewHolder> {

    /**
     * Receives the person info of a stamp when its subject lines are tapped.
     */
    public interface OnPersonInfoListener {
        void onPersonInfoSelected(IHRPersonInfo personInfo);
    }

    /**
     * Receives the stamp of a tapped row or send-status badge.
     */
    public interface OnStampListener {
        void onStampSelected(IHRStamp stamp);
        void onClearSelectedStamp();
    }

    protected OnStampListener onStampListener;
    protected OnPersonInfoListener onPersonInfoListener;
    /**
     * Read at bind time; changing it does not rebind rows already shown.
     */
    protected boolean showPersonInfo;
    /**
     * Null until setData is called; getItemCount then reports 0.
     */
    protected List<IHRStamp> stamps;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stamps_review_list_item, parent, false);
        // Every row uses the same layout, so the view type is ignored.
        return new StampViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((StampViewHolder) holder).bind(stamps.get(position), showPersonInfo);
    }

    @Override
    public int getItemCount() {
        return stamps != null ? stamps.size() : 0;
    }

    /**
     * Returns the adapter so the setters can be chained.
     */
    public StampsReviewListAdapter setOnStampListener(OnStampListener onStampListener) {
        this.onStampListener = onStampListener;
        return this;
    }

    public StampsReviewListAdapter setOnPersonInfoListener(OnPersonInfoListener onPersonInfoListener) {
        this.onPersonInfoListener = onPersonInfoListener;
        return this;
    }

    public void setShowPersonInfo(boolean showPersonInfo) {
        this.showPersonInfo = showPersonInfo;
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds all rows.
     */
    public void setData(List<IHRStamp> stamps) {
        this.stamps = stamps;
        notifyDataSetChanged();
    }

    protected class StampViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private final TextView sendInfoView;
        private final TextView directionView;
        private final TextView subjectView;
        private final TextView subjectInfoView;

        protected StampViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            sendInfoView = itemView.findViewById(R.id.sendInfo);
            directionView = itemView.findViewById(R.id.direction);
            subjectView = itemView.findViewById(R.id.subject);
            subjectInfoView = itemView.findViewById(R.id.subjectInfo);
        }

        /**
         * Sets every view and listener on each bind, because holders are reused: a branch that
         * hides a view also clears its listener, so a recycled row cannot report the stamp it
         * showed before.
         */
        protected void bind(final IHRStamp stamp, boolean bShowPersonInfo) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    raiseOnStampSelected(stamp);
                }
            });

            timeView.setText(stamp.getItemTime().toShortString(itemView.getContext()));

            // A date-time that the send info marks as not validated is colored by
            // getDateTimeValidatedColor, which is given the theme's colorOnPrimary as its second
            // argument; any other stamp uses colorOnPrimary directly.
            if (stamp.hasSendInfo() && !stamp.getSendInfo().isDateTimeValidated()) {
                timeView.setTextColor(stamp.getSendInfo().getDateTimeValidatedColor(itemView.getContext(), ThemeColorHelper.getThemeColor(itemView.getContext(), R.attr.colorOnPrimary)));
            } else {
                timeView.setTextColor(ThemeColorHelper.getThemeColor(itemView.getContext(), R.attr.colorOnPrimary));
            }

            // The badge appears only when there is send info with a status notice; it is filled
            // with the status color, and ColorHelper picks a text color for that background.
            // Tapping it reports the same stamp as tapping the row.
            if (stamp.hasSendInfo() && stamp.getSendInfo().hasSendStatusNotice()) {
                sendInfoView.setVisibility(View.VISIBLE);
                sendInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        raiseOnStampSelected(stamp);
                    }
                });
                sendInfoView.setText(stamp.getSendInfo().getSendStatusCaption(itemView.getContext()));
                int iSendStatusColor = stamp.getSendInfo().getSendStatusColor(itemView.getContext(), ThemeColorHelper.getThemeColor(itemView.getContext(), R.attr.colorOnSurface));
                sendInfoView.setTextColor(ColorHelper.getTextColorForBackground(iSendStatusColor, itemView.getContext()));
                sendInfoView.setBackgroundColor(iSendStatusColor);
            } else {
                sendInfoView.setVisibility(View.GONE);
            }

            directionView.setText(StampingsViewUtils.getUnifiedDirectionOperationCaption(itemView.getContext(), stamp));

            // Three cases: with person info hidden, both subject lines are hidden and lose their
            // listeners; when shown and accepted by HRPersonInfo.isSbjEmpAllOk, the employee and
            // company lines both report the person info when tapped; when shown but not accepted,
            // only a not-found line appears, without a listener.
            if (bShowPersonInfo) {
                if (HRPersonInfo.isSbjEmpAllOk(stamp.getPersonInfo())) {
                    subjectView.setVisibility(View.VISIBLE);
                    subjectView.setText(stamp.getPersonInfo().getFormattedEmployee(itemView.getContext(), false));
                    subjectInfoView.setVisibility(View.VISIBLE);
                    subjectInfoView.setText(stamp.getPersonInfo().getFormattedCompany(itemView.getContext(), true));

                    View.OnClickListener subjectListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            raiseOnPersonInfoSelected(stamp.getPersonInfo());
                        }
                    };

                    subjectView.setOnClickListener(subjectListener);
                    subjectInfoView.setOnClickListener(subjectListener);
                } else {
                    subjectView.setVisibility(View.VISIBLE);
                    subjectView.setText(itemView.getContext().getResources().getString(R.string.subject_not_found));
                    subjectInfoView.setVisibility(View.GONE);
                    subjectView.setOnClickListener(null);
                    subjectInfoView.setOnClickListener(null);
                }
            } else {
                subjectView.setVisibility(View.GONE);
                subjectInfoView.setVisibility(View.GONE);
                subjectView.setOnClickListener(null);
                subjectInfoView.setOnClickListener(null);
            }
        }
    }

    /**
     * Binds the date header; static because it reads no adapter state.
     */
    protected static class TitleDateViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateView;

        protected TitleDateViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
        }

        protected void bind(IHRDate date) {
            // A null date leaves the header blank.
            dateView.setText(date != null ? date.toMediumString() : "");
        }
    }


    /**
     * Does nothing while no stamp listener is set.
     */
    protected void raiseOnStampSelected(IHRStamp stamp) {
        if(onStampListener != null)
            onStampListener.onStampSelected(stamp);
    }

    /**
     * Does nothing while no person info listener is set.
     */
    protected void raiseOnPersonInfoSelected(IHRPersonInfo personInfo) {
        if(onPersonInfoListener != null)
            onPersonInfoListener.onPersonInfoSelected(personInfo);
    }

    /**
     * Gives the sticky-header code this adapter as a RecyclerView.Adapter.
     */
    @Override
    public RecyclerView.Adapter getRecyclerViewAdapter() {
        return this;
    }

    @Override
    public long getHeaderId(int position) {
        // Stamps at 08:00 and 17:00 on the same date return the same Julian day and so share a
        // header id. A null list or a position outside it maps to 0.
        return stamps != null && stamps.size() > position && position > -1 ? stamps.get(position).getItemDate().getJulianDay() : 0;
    }

    @Override
    public TitleDateViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stamps_review_list_header, parent, false);
        return new TitleDateViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(TitleDateViewHolder viewholder, int position) {
        // A null list or an out-of-range position binds a null date, giving a blank header.
        IHRStamp stamp = stamps != null && stamps.size() > position && position > -1 ? stamps.get(position) : null;
        if(stamp != null)
            viewholder.bind(stamp.getItemDate());
        else
            viewholder.bind(null);
    }
}
