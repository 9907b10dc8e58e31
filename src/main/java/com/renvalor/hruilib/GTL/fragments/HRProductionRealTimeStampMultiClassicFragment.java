/*
 * Extends the single-employee stamp fragment so that stamps are made for a chosen managed
 * employee. currentPerson is the fragment's own state, and all three person getters return it, so
 * both multi factories build stamps for that person. The parent's form sits under a header
 * TextView that shows the person or a prompt. Choosing loads the managed employees in background
 * and lists them in a dialog, while an NFC badge can set the person directly. canStamp blocks
 * stamping until someone is chosen, and the person is saved as an employee identifier and looked
 * up again on restore.
 */
package com.renvalor.hruilib.GTL.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.nfc.NfcManager;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStampAttendanceMultiPersonInfoFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionMultiPersonInfoFactoryDataProvider;
import com.renvalor.hrobjects.ERM.HRBadgeResolver;
import com.renvalor.hrobjects.GTL.HRUserManagedEmployeesGTL;
import com.renvalor.hrobjects.HRAbsAttendanceStampFactory;
import com.renvalor.hrobjects.HRAbsProductionStampFactory;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRAttendanceStampMultiFactory;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRProductionStampMultiFactory;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_PersonInfoListUserManagedEmpsLoadTask;
import com.renvalor.hrobjects.asynctasks.apps.HR_PersonInfoListLoadTask;
import com.renvalor.hruilib.R;

import java.util.List;

/**
 * Stamps for one of the employees the user manages, one at a time. The current employee is chosen
 * from the list (tap on the header) or by reading the employee's NFC badge; once chosen, a tap on
 * the header goes to the host (OnClickCurrentPersonListener) and a long tap changes employee.
 */
public class HRProductionRealTimeStampMultiClassicFragment extends HRProductionRealTimeStampSingleFragment
    implements IHRStampProductionMultiPersonInfoFactoryDataProvider, IHRStampAttendanceMultiPersonInfoFactoryDataProvider,
    HR_PersonInfoListLoadTask.OnPersonInfoListLoadTaskListener {

  public interface OnClickCurrentPersonListener {
    void onClickCurrentPerson(HRPersonInfo personInfo);
  }

  private static final String PERSON_TAG = "currentPerson";

  private HRPersonInfo currentPerson;
  private TextView personView;
  private OnClickCurrentPersonListener onClickCurrentPersonListener;

  public static HRProductionRealTimeStampMultiClassicFragment newInstance(String moduleCode) {
    return withModule(new HRProductionRealTimeStampMultiClassicFragment(), moduleCode);
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The host activity acts as the listener only if it implements the interface. Otherwise a tap
    // on the header with a person chosen does nothing.
    onClickCurrentPersonListener = context instanceof OnClickCurrentPersonListener ? (OnClickCurrentPersonListener) context : null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View form = super.onCreateView(inflater, container, savedInstanceState);
    LinearLayout root = new LinearLayout(inflater.getContext());
    root.setOrientation(LinearLayout.VERTICAL);
    personView = new TextView(inflater.getContext());
    int pad = getResources().getDimensionPixelSize(R.dimen.multi_classic_person_padding);
    personView.setPadding(pad, pad, pad, pad);
    personView.setOnClickListener(v -> {
      if (currentPerson == null) choosePerson();
      else if (onClickCurrentPersonListener != null) onClickCurrentPersonListener.onClickCurrentPerson(currentPerson);
    });
    personView.setOnLongClickListener(v -> {
      choosePerson();
      return true;
    });
    root.addView(personView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Weight 1 with zero height gives the parent's form all the height left below the header.
    root.addView(form, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    // Shows a person set before the view was created, or the prompt when there is none.
    showPerson();
    return root;
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // Only the employee identifier is saved, so the person is looked up again here. A person
    // already set is kept.
    if (savedInstanceState != null && currentPerson == null && savedInstanceState.getParcelable(PERSON_TAG) != null) {
      // Errors of the lookup go into a new errorInfo that is not read afterwards.
      currentPerson = HRUserManagedEmployeesGTL.getPersonInfo(savedInstanceState.getParcelable(PERSON_TAG), new errorInfo());
      showPerson();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // Saves the employee identifier, not the whole person object.
    if (currentPerson != null) bundle.putParcelable(PERSON_TAG, currentPerson.getEmpInfo().getEmpIdent());
  }

  private void showPerson() {
    if (personView != null) {
      personView.setText(currentPerson != null ? currentPerson.getFormattedEmployee(getContext(), true)
          : getString(R.string.stamps__multi_classic__choose_employee));
    }
  }

  /** The persons the user manages today, loaded in background, to pick from. */
  private void choosePerson() {
    // The list is for the logged user on today's date.
    GTL_PersonInfoListUserManagedEmpsLoadTask task =
        GTL_PersonInfoListUserManagedEmpsLoadTask.newInstanceWithParams(HRAppBasket.get().getLoggedUser(), HRDate.today());
    // The fragment itself receives the result, in onPersonInfoListLoadTaskResponse.
    task.setOnLoadListener(this);
    task.execute();
  }

  @Override
  public void onPersonInfoListLoadTaskResponse(List<? extends IHRPersonInfo> persons, errorInfo error) {
    // A result that arrives after the fragment is detached, or that has no list, opens no dialog.
    // The error is not shown.
    if (!isAdded() || persons == null) return;
    String[] names = new String[persons.size()];
    // The names keep the order of persons, so the index the dialog returns picks the matching
    // person.
    for (int i = 0; i < names.length; i++) names[i] = persons.get(i).getFormattedEmployee(getContext(), true);
    new AlertDialog.Builder(requireContext()).setTitle(R.string.stamps__multi_classic__choose_employee)
        .setItems(names, (d, which) -> setCurrentPerson((HRPersonInfo) persons.get(which)))
        .setNegativeButton(android.R.string.cancel, null).show();
  }

  private void setCurrentPerson(HRPersonInfo person) {
    currentPerson = person;
    showPerson();
  }

  /** A tag read while no NFC position is being read is first tried as an employee badge. */
  @Override
  public void manageNfcResult(String uniqueId, NfcManager.NfcInfoToRead nfcInfo) {
    // While a position tag is being read, the tag always goes to the parent's handling.
    if (nfcPositionReaderStatus != NFC_POSITION_READER__READING) {
      HRPersonInfo person = HRBadgeResolver.getPersonInfoByManagerGTL(uniqueId, HRDateTime.now(),
          HRAppBasket.get().getLoggedUser().getUserId(), config.getModule(), new errorInfo());
      // Only a badge that resolves to a complete employee becomes the current person. Any other
      // tag falls through to the parent.
      if (HRPersonInfo.isSbjEmpAllOk(person, true)) {
        setCurrentPerson(person);
        return;
      }
    }
    super.manageNfcResult(uniqueId, nfcInfo);
  }

  @Override
  protected boolean canStamp() {
    // The choose-employee prompt doubles as the toast text.
    if (currentPerson == null) Toast.makeText(getContext(), R.string.stamps__multi_classic__choose_employee, Toast.LENGTH_LONG).show();
    return currentPerson != null;
  }

  @Override
  protected HRAbsProductionStampFactory createProductionFactory() {
    // The fragment is passed twice: once as the general data provider and once as the person
    // provider.
    return new HRProductionStampMultiFactory(this, this, config);
  }

  @Override
  protected HRAbsAttendanceStampFactory createAttendanceFactory() {
    return new HRAttendanceStampMultiFactory(this, this, config);
  }

  @Override
  protected IHRPersonInfo getStampPersonInfo() {
    return currentPerson;
  }

  @Override
  public IHRPersonInfo getProductionPersonInfo() {
    return currentPerson;
  }

  @Override
  public IHRPersonInfo getAttendancePersonInfo() {
    return currentPerson;
  }
}
