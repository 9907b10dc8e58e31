/*
 * A modal two-button alert that forwards the user's choice to the OnSaveEventListener the host
 * sets through setOnSaveEventListener.
 */
package com.renvalor.hruilib.GTL.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRDialogFragment;

/**
 * Asked when leaving an event with changes that cannot be saved: stay (onCancel) or lose the
 * changes (onLooseEventChanges). A dialog recreated without its listener closes.
 */
public class HRPendingEventChangesDialogFragment extends HRDialogFragment {

  public interface OnSaveEventListener {
    void onCancel();

    void onLooseEventChanges();
  }

  private OnSaveEventListener listener;

  public void setOnSaveEventListener(OnSaveEventListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Back press and outside touches do not close it, so the user has to pick one of the two
    // buttons.
    setCancelable(false);
    return new AlertDialog.Builder(requireContext())
        .setTitle(R.string.timesheet_pending_changes_title)
        .setMessage(R.string.timesheet_pending_changes_message)
        .setPositiveButton(R.string.timesheet_pending_changes_discard, (d, w) -> {
          // Either button also closes the dialog. The listener is called only if one is set.
          if (listener != null) listener.onLooseEventChanges();
        })
        .setNegativeButton(android.R.string.cancel, (d, w) -> {
          if (listener != null) listener.onCancel();
        })
        .create();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Checked once the dialog has been built, because the listener is set only by code and is null
    // after the fragment is recreated.
    if (listener == null) dismiss();
  }
}
