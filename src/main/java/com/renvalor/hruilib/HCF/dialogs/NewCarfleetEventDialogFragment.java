/*
 * Shows a titled list dialog of the new event types and reports the tapped row's index to an
 * optional listener. Cancel closes it with no call.
 */
package com.renvalor.hruilib.HCF.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.hruilib.R;

/** Asks which kind of car event to add; the position is that of R.array.hcf_new_event_types. */
public class NewCarfleetEventDialogFragment extends DialogFragment {
  public interface OnItemClickedListener {
    void onItemClicked(int position);
  }

  /**
   * Not kept in arguments or saved state, so a recreated dialog has none and ignores taps.
   */
  private OnItemClickedListener listener;

  public void setOnItemClickedListener(OnItemClickedListener listener) { this.listener = listener; }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(requireContext()).setTitle(R.string.hcf_new_event)
        .setItems(R.array.hcf_new_event_types, (d, which) -> { if (listener != null) listener.onItemClicked(which); })
        .setNegativeButton(android.R.string.cancel, null).create();
  }
}
