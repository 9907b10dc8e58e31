/*
 * Shows one car reservation read-only: the car name with its plate, the pickup and return
 * date-times with their garages, and the destination city. setEvent can be called before or after
 * the view exists and binds at once if it does. onCreateView binds whatever reservation is already
 * held.
 */
package com.renvalor.hruilib.HCF.fragments.requests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.hrobjects.HCF.HRCarBookingReservation;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/** Shows a confirmed car reservation: car, pickup and return, destination. */
public class ZCarfleetReservationFragment extends HRFragment {
  /**
   * Not kept in the arguments, so after recreation it is null until setEvent is called again.
   */
  private HRCarBookingReservation reservation;

  public static ZCarfleetReservationFragment newInstance() {
    return new ZCarfleetReservationFragment();
  }

  public void setEvent(HRCarBookingReservation reservation) {
    this.reservation = reservation;
    if (getView() != null) bind(getView());
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.hcf_fragment_reservation, container, false);
    bind(v);
    return v;
  }

  private void bind(View v) {
    // With no reservation the texts keep their layout defaults.
    if (reservation == null) return;
    ((TextView) v.findViewById(R.id.reservation_car_text)).setText(getString(R.string.car_plate_list_title_format,
        reservation.getCarName(), reservation.getCarLicensePlate()));
    ((TextView) v.findViewById(R.id.reservation_pickup_text)).setText(getString(R.string.hcf_pickup_format,
        format(reservation.getPickupDatetime()), reservation.getPickupGarageDesc()));
    ((TextView) v.findViewById(R.id.reservation_return_text)).setText(getString(R.string.hcf_return_format,
        format(reservation.getReturnDatetime()), reservation.getReturnGarageDesc()));
    ((TextView) v.findViewById(R.id.reservation_destination_text)).setText(reservation.getCityDesc());
  }

  private static String format(IHRDateTime dt) {
    // Date and time short strings with one space between, the same format as the request editor.
    return dt.getDate().toShortString() + " " + dt.getTime().toShortString();
  }
}
