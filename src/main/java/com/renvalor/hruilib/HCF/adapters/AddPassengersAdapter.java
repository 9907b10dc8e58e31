/*
 * Shows one editable name field per passenger slot of a car booking request and writes every edit
 * straight back into that request. setRequest reads the four slots into a local list and sets the
 * row count. Each bound field then updates both the list and the request at its row position,
 * which equals its slot. addNewPassenger appends an empty row whose slot is filled once text is
 * typed.
 */
package com.renvalor.hruilib.HCF.adapters;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.HCF.HRCarBookingRequest;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class AddPassengersAdapter extends RecyclerView.Adapter<AddPassengersAdapter.PassengerViewHolder> {

    /**
     * Row count, kept equal to the size of passengers.
     */
    private int passengersCount;
    /**
     * Local copy of the names by row, kept so rebinding a recycled view restores its text.
     */
    private List<String> passengers;
    private HRCarBookingRequest request;

    public void setRequest(HRCarBookingRequest request)
    {
        this.request = request;
        passengers = new ArrayList<>();
        passengersCount = 0;
        // Slots 0 to 3 are scanned, and passengersCount ends one past the highest filled slot.
        // Empty slots below it keep their row, so a row's position is its slot.
        for(int i = 0; i < 4; i++)
        {
            if(! StringUtilities.isEmpty(request.getPassengerName(i)))
                passengersCount = i + 1;
        }
        // For example, if only slots 0 and 2 hold names, the count is 3 and the list becomes
        // name0, "", name2.
        for(int i = 0; i < passengersCount; i++)
            passengers.add(StringUtilities.isEmpty(request.getPassengerName(i)) ? "" : request.getPassengerName(i));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PassengerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.hcf_layout_passenger_item, parent, false);
        return new PassengerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddPassengersAdapter.PassengerViewHolder holder, int position)
    {
        Context context = holder.itemView.getContext();

        // Hints count from 1, so row 0 reads as passenger 1.
        holder.layout.setHint(context.getString(R.string.passenger_hint, (position + 1)));
        holder.layout.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);

        holder.layout.setEndIconOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holder.passengerNameText.setText("");
                // The slot is taken from the holder's current position, not the bound position, so
                // it stays right after rows move.
                request.setPassengerName("", holder.getAdapterPosition());
            }
        });

        // The previous bind's watcher is removed and the text is set before this bind's watcher is
        // added, so filling the field does not write back through it.
        if(holder.watcher != null)
            holder.passengerNameText.removeTextChangedListener(holder.watcher);
        holder.passengerNameText.setText(passengers.get(position));
        holder.watcher = new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                super.afterTextChanged(s);
                // The position is read when the text changes. The local list is updated only for a
                // valid position.
                int pos = holder.getAdapterPosition();
                if(pos != RecyclerView.NO_POSITION)
                    passengers.set(pos, s.toString());
                request.setPassengerName(s.toString(), pos);
            }
        };
        holder.passengerNameText.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount()
    {
        return passengersCount;
    }

    /**
     * The new row's index equals the old count, which is also the request slot its text will go
     * to.
     */
    public void addNewPassenger()
    {
        passengersCount = passengersCount + 1;
        passengers.add("");
        notifyItemInserted(passengersCount - 1);
    }

    class PassengerViewHolder extends RecyclerView.ViewHolder
    {

        TextInputLayout layout;
        EditText passengerNameText;
        /**
         * Kept on the holder so the next bind can detach it before reusing the view.
         */
        SimpleTextWatcher watcher;

        PassengerViewHolder(@NonNull View itemView)
        {
            super(itemView);
            layout = itemView.findViewById(R.id.passenger_text_layout);
            passengerNameText = itemView.findViewById(R.id.passenger_name_text);
        }
    }
}
