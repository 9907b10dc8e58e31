/*
 * Edits a car booking request. onCreateView loads the user's pickup and return garages and wires
 * the pickers. bind copies the current request into the views and enables or disables them.
 * sendRequest reads the form back into the request, saves it and queues the web service send. The
 * request and the editable flag can be set before or after the view exists: the setters rebind at
 * once if it does, otherwise onViewStateRestored binds. Picked date-times go straight into the
 * request, but the other fields are read only when the request is sent.
 */
package com.renvalor.hruilib.HCF.fragments.requests;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HCF.IHRGarage;
import com.renvalor.hrobjects.HCF.HRCarBookingRequest;
import com.renvalor.hrobjects.HCF.HRGarage;
import com.renvalor.hrobjects.HCF.HRGarageUserAvailability;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.dms.HRDmsEntryContainer;
import com.renvalor.hrobjects.webservices.HRWS_HCF_SendCarBookingRequest;
import com.renvalor.hruilib.HCF.adapters.AddPassengersAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zcontrolslib.attachmentsselector.AttachmentsImagesView;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a car booking request, editable while it may be changed: pickup and return date-time
 * and garage, destination, car type, phone, notes and passengers, and its attachments. sendRequest
 * stores it and queues its send.
 */
public class ZCarfleetNewRequestFragment extends HRFragment {
  /**
   * Holds the company id, then the subject id; sendRequest reads them back by index.
   */
  private static final String DRIVER_ARG = "driver";
  private HRCarBookingRequest request;
  private boolean editable;
  private AddPassengersAdapter passengers;
  /**
   * Spinner positions match these lists one to one, so a selected position indexes its garage.
   */
  private List<HRGarage> pickupGarages = new ArrayList<>(), returnGarages = new ArrayList<>();
  /**
   * Replaced on each country change, and its order matches the city spinner's items.
   */
  private List<HRCity> cities = new ArrayList<>();

  public static ZCarfleetNewRequestFragment newInstance(HRSubject driver) {
    ZCarfleetNewRequestFragment f = new ZCarfleetNewRequestFragment();
    Bundle args = new Bundle();
    // Stored as a two-element array in the arguments, so it survives recreation, unlike request
    // and editable.
    args.putStringArray(DRIVER_ARG, new String[] {driver.getCompanyId(), driver.getSubjectId()});
    f.setArguments(args);
    return f;
  }

  public void setRequest(HRCarBookingRequest request) {
    this.request = request;
    // If the view does not exist yet, onViewStateRestored does the binding later.
    if (getView() != null) bind(getView());
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
    if (getView() != null) bind(getView());
  }

  public boolean isEditable() { return editable; }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.hcf_fragment_new_request, container, false);
    errorInfo err = new errorInfo();
    // Both garage lists are loaded before the spinners get their adapters, so bind and sendRequest
    // can index them by position.
    int userId = HRAppBasket.get().getLoggedUser().getUserId();
    pickupGarages = HRGarageUserAvailability.listGarages(userId, IHRGarage.SourceType.Pickup, err);
    returnGarages = HRGarageUserAvailability.listGarages(userId, IHRGarage.SourceType.Return, err);
    ((Spinner) v.findViewById(R.id.pickup_garage_spinner)).setAdapter(garageAdapter(pickupGarages));
    ((Spinner) v.findViewById(R.id.return_garage_spinner)).setAdapter(garageAdapter(returnGarages));
    // true picks the pickup date-time and false the return date-time.
    v.findViewById(R.id.pickup_datetime_button).setOnClickListener(b -> pickDateTime(true));
    v.findViewById(R.id.return_datetime_button).setOnClickListener(b -> pickDateTime(false));
    v.findViewById(R.id.add_passenger_button).setOnClickListener(b -> {
      // Adds rows only while the count is below MAX_PASSENGERS; passengers is the adapter that
      // bind last created.
      if (passengers.getItemCount() < HRCarBookingRequest.MAX_PASSENGERS) passengers.addNewPassenger();
    });
    ((RecyclerView) v.findViewById(R.id.passengers_list)).setLayoutManager(new LinearLayoutManager(getContext()));
    ((EditText) v.findViewById(R.id.destination_country_edit)).addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(android.text.Editable s) {
        // Each edit reloads the typed country's cities and keeps the request's stored city
        // selected if it is among them; without a request an empty id is passed.
        listCities(v, s.toString().trim(), request != null ? request.getCityId() : "");
      }
    });
    return v;
  }

  /** Bound after the views' saved state is restored: that state may be another request's. */
  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    bind(requireView());
  }

  /** The stored cities of the country in the city spinner, cityId selected. */
  private void listCities(View v, String countryId, String cityId) {
    // cities is reassigned here, so sendRequest resolves the selected position against the latest
    // country's list.
    cities = HRCity.getAllCitiesByCountry(countryId, new errorInfo());
    List<String> names = new ArrayList<>();
    int selected = 0;
    for (HRCity c : cities) {
      // selected is the index the city is about to get, names.size() before the add: a match on
      // the third city gives 2. With no match it stays 0, the first city.
      if (c.getCityId().equals(cityId)) selected = names.size();
      names.add(c.getDescription());
    }
    Spinner spinner = v.findViewById(R.id.destination_city_spinner);
    spinner.setAdapter(adapter(names));
    // setSelection is skipped on an empty list, which has no position to select.
    if (!names.isEmpty()) spinner.setSelection(selected);
  }

  private ArrayAdapter<String> garageAdapter(List<HRGarage> garages) {
    List<String> names = new ArrayList<>();
    for (HRGarage g : garages) names.add(g.getDescription());
    return adapter(names);
  }

  private ArrayAdapter<String> adapter(List<String> names) {
    // simple_spinner_item draws the closed spinner and the dropdown layout draws the open list.
    ArrayAdapter<String> a = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, names);
    a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    return a;
  }

  private void bind(View v) {
    // Without a request nothing is bound, and the views keep their layout defaults.
    if (request == null) return;
    ((Button) v.findViewById(R.id.pickup_datetime_button)).setText(format(request.getPickupDatetime()));
    ((Button) v.findViewById(R.id.return_datetime_button)).setText(format(request.getReturnDatetime()));
    // If no garage has the stored id, the spinner keeps its current selection.
    select(v, R.id.pickup_garage_spinner, pickupGarages, request.getPickupGarageId());
    select(v, R.id.return_garage_spinner, returnGarages, request.getReturnGarageId());
    ((EditText) v.findViewById(R.id.phone_edit)).setText(request.getRefPersonalPhone());
    ((EditText) v.findViewById(R.id.notes_edit)).setText(request.getNotes());
    // its watcher lists the country's cities
    ((EditText) v.findViewById(R.id.destination_country_edit)).setText(request.getCountryId());
    ((EditText) v.findViewById(R.id.car_type_edit)).setText(request.getCarTypeId());
    // Runs before getDmsContainer is read for the attachments view below.
    request.initContainer(new errorInfo());
    AttachmentsImagesView attachments = v.findViewById(R.id.hcf_request_attachments);
    // Context, user and originator are set on the view before its container.
    attachments.setAttachmentContext("HCF_request");
    attachments.setAttachmentUserId(HRAppBasket.get().getLoggedUser().getUserId());
    attachments.setAttachmentOriginator(request.getSubjectId());
    attachments.setDmsEntryContainer(new HRDmsEntryContainer(request.getDmsContainer(), new errorInfo()));
    // A new adapter per request: the passenger rows must start from this request's names.
    passengers = new AddPassengersAdapter();
    passengers.setRequest(request);
    ((RecyclerView) v.findViewById(R.id.passengers_list)).setAdapter(passengers);
    // Every input, the passenger list and its add button follow editable, so calling setEditable
    // switches them all on a rebind.
    for (int id : new int[] {R.id.pickup_datetime_button, R.id.return_datetime_button, R.id.pickup_garage_spinner,
        R.id.return_garage_spinner, R.id.phone_edit, R.id.notes_edit, R.id.add_passenger_button, R.id.passengers_list,
        R.id.destination_country_edit, R.id.destination_city_spinner, R.id.car_type_edit})
      v.findViewById(id).setEnabled(editable);
  }

  private static void select(View v, int spinnerId, List<HRGarage> garages, String garageId) {
    // The loop does not stop at a match, so with repeated ids the last match is selected.
    for (int i = 0; i < garages.size(); i++)
      if (garages.get(i).getGarageId().equals(garageId)) ((Spinner) v.findViewById(spinnerId)).setSelection(i);
  }

  private static String format(IHRDateTime dt) {
    // Date and time short strings joined by one space.
    return dt.getDate().toShortString() + " " + dt.getTime().toShortString();
  }

  private void pickDateTime(boolean pickup) {
    IHRDateTime current = pickup ? request.getPickupDatetime() : request.getReturnDatetime();
    // Minutes from midnight, split below into hours and minutes: 570 opens the picker at 9 and 30.
    int minutes = (int) current.getTime().getIntervalFromMidnight().toMinutes();
    // The time picker opens only after a date is picked; cancelling either one leaves the request
    // unchanged. DatePicker months are zero-based, so the stored month is passed minus one and the
    // picked month is stored plus one: month 3 opens as 2.
    new DatePickerDialog(requireContext(), (dp, y, m, d) -> new TimePickerDialog(requireContext(), (tp, h, min) -> {
      // Seconds are set to 0.
      IHRDateTime chosen = new HRDate(y, m + 1, d).addTime(new HRTime(h, min, 0));
      if (pickup) request.setPickupDatetime(chosen);
      else request.setReturnDatetime(chosen);
      // only the button: bind() would write the stored request over what was typed
      ((Button) requireView().findViewById(pickup ? R.id.pickup_datetime_button : R.id.return_datetime_button)).setText(format(chosen));
    }, minutes / 60, minutes % 60, true).show(),
        current.getDate().getYear(), current.getDate().getMonth() - 1, current.getDate().getDayOfMonth()).show();
  }

  /** Takes the form into the request, stores it locally and queues its send to the fleet office. */
  public void sendRequest() {
    View v = getView();
    // Does nothing without a view or a request, or when the form is read-only.
    if (v == null || request == null || !editable) return;
    Spinner pickup = v.findViewById(R.id.pickup_garage_spinner), ret = v.findViewById(R.id.return_garage_spinner);
    // A spinner with no items reports a negative position. Return must be strictly after pickup,
    // so equal times are refused too.
    if (pickup.getSelectedItemPosition() < 0 || ret.getSelectedItemPosition() < 0
        || request.getReturnDatetime().compareTo(request.getPickupDatetime()) <= 0) {
      Toast.makeText(getContext(), R.string.hcf_request_incomplete, Toast.LENGTH_LONG).show();
      return;
    }
    String[] driver = requireArguments().getStringArray(DRIVER_ARG);
    // The fragment's driver is set only on a request that has no subject; an existing request
    // keeps its subject.
    if (request.getSubjectId().isEmpty()) {
      request.setSbjCompanyId(driver[0]);
      request.setSubjectId(driver[1]);
    }
    // These positions are valid because the spinners were filled from these same lists.
    request.setPickupGarageId(pickupGarages.get(pickup.getSelectedItemPosition()).getGarageId());
    request.setReturnGarageId(returnGarages.get(ret.getSelectedItemPosition()).getGarageId());
    request.setRefPersonalPhone(((EditText) v.findViewById(R.id.phone_edit)).getText().toString().trim());
    request.setNotes(((EditText) v.findViewById(R.id.notes_edit)).getText().toString().trim());
    int city = ((Spinner) v.findViewById(R.id.destination_city_spinner)).getSelectedItemPosition();
    // A position outside cities, as with an empty list, stores an empty country and city.
    // Otherwise the country comes from the chosen city, not from the typed text.
    request.setCountryId(city >= 0 && city < cities.size() ? cities.get(city).getCountryId() : "");
    request.setCityId(city >= 0 && city < cities.size() ? cities.get(city).getCityId() : "");
    request.setCarTypeId(((EditText) v.findViewById(R.id.car_type_edit)).getText().toString().trim());
    // Marked as locally modified before doReplace writes it.
    request.setLocalModified((short) 1);
    errorInfo err = new errorInfo();
    // One errorInfo runs through the replace, the document save and the send. Documents are saved
    // only if the replace succeeded, and the toast and leaving the screen depend on the final
    // state.
    request.doReplace(err);
    if (err.isAllOk()) request.saveContainerDocuments(err);
    HRWS_HCF_SendCarBookingRequest send = new HRWS_HCF_SendCarBookingRequest();
    send.PrepareCall(request, err);
    send.QueueWebserviceTask(err);
    Toast.makeText(getContext(), err.isAllOk() ? R.string.hcf_request_queued : R.string.hcf_request_not_sent,
        Toast.LENGTH_LONG).show();
    // Leaves the screen only on success, so after a failure the form stays for another try.
    if (err.isAllOk()) requireActivity().onBackPressed();
  }
}
