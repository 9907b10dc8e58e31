/*
 * Renders car booking items in a clickable list, one row per item held by the base adapter. Each
 * row shows the car photo from DMS with a car icon as fallback, a status badge colored by request
 * status, attachment and passenger indicators, the destination, the car name with its plate, and a
 * single date or a from–to range. The base onBindViewHolder runs before each row is filled.
 */
package com.renvalor.hruilib.HCF.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HCF.IHRCarBookingItem;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.views.RoundImageView;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.images.DmsImageLoaderHelper;
import com.renvalor.zcontrolslib.utlis.ColorHelper;

public class CarBookingItemsAdapter extends ClickableListRecyclerAdapter<IHRCarBookingItem, CarBookingItemsAdapter.CarBookingViewHolder>
{
    @NonNull
    @Override
    public CarBookingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.hcf_layout_car_booking_list_item, parent, false);
        return new CarBookingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CarBookingViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        // items is the list kept by ClickableListRecyclerAdapter, and position indexes it
        // directly.
        IHRCarBookingItem item = items.get(position);
        Context context = holder.itemView.getContext();

        Drawable placeholderImage = ContextCompat.getDrawable(context, R.drawable.icon_car);

        // The loader skips the downloading placeholder and shows the car icon when the item has no
        // DMS image.
        DmsImageLoaderHelper.createDefault(context)
                .clear()
                .displayDownloadingPlaceholder(false)
                .withNoImagePlaceholder(placeholderImage)
                .addDmsImage(item.getCarPhotoDms())
                .into(holder.carImageView)
                .loadImages();

        holder.statusView.setText(item.getReqStatus().toString(context));
        // The status color sets the badge background, and the text color is derived from that
        // background.
        int statusColor = item.getReqStatus().getColor(context);
        holder.statusView.setBackgroundColor(statusColor);
        holder.statusView.setTextColor(ColorHelper.getTextColorForBackground(statusColor, context));

        // GONE rather than INVISIBLE, so hidden indicators take no space in the row.
        holder.attachFileButton.setVisibility(item.hasAttachments() ? View.VISIBLE : View.GONE);
        holder.passengersButton.setVisibility(item.hasPassengers() ? View.VISIBLE : View.GONE);

        holder.destinationText.setText(item.getCityDesc());
        // An empty city description hides the field entirely. Here getCityDesc must not return
        // null.
        holder.destinationText.setVisibility(!item.getCityDesc().isEmpty() ? View.VISIBLE : View.GONE);

        // The format string takes the car name first and the license plate second.
        holder.carText.setText(String.format(context.getString(R.string.car_plate_list_title_format),
                                             item.getCarName(),item.getCarLicensePlate()));

        // Only the date parts are compared. A booking from 08:00 to 18:00 on one day shows a
        // single short date, while one that returns the next day shows both dates in the from–to
        // format.
        if(item.getPickupDatetime().getDate().isSameDate(item.getReturnDatetime().getDate()))
        {
            holder.fromToText.setText(item.getPickupDatetime().getDate().toShortString());
        }

        else
        {
            holder.fromToText.setText(context.getString(R.string.car_booking_from_to_format,
                                                        item.getPickupDatetime().getDate().toShortString(),
                                                        item.getReturnDatetime().getDate().toShortString()));
        }
    }

    /**
     * Looks up each row's views once, when its layout is inflated, so binding only sets values.
     */
    class CarBookingViewHolder extends RecyclerView.ViewHolder
    {
        TextView carText;
        TextView fromToText;
        RoundImageView carImageView;
        TextView destinationText;
        ImageView attachFileButton;
        ImageView passengersButton;
        Button statusView;

        CarBookingViewHolder(@NonNull View itemView)
        {
            super(itemView);
            carText = itemView.findViewById(R.id.booking_item_car);
            fromToText = itemView.findViewById(R.id.booking_item_from_to);
            carImageView = itemView.findViewById(R.id.car_image);
            destinationText = itemView.findViewById(R.id.destination_text_view);
            attachFileButton = itemView.findViewById(R.id.attach_file_button);
            passengersButton = itemView.findViewById(R.id.passengers_button);
            statusView = itemView.findViewById(R.id.status_view);
        }
    }
}
