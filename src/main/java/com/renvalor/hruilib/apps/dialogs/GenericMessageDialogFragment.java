/*
 * Shows a message in an alert dialog whose only button, OK, just closes it. Title and message
 * travel in the fragment arguments, so they are still there when the dialog is recreated.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A message with an OK button; an empty title shows none. */
public class GenericMessageDialogFragment extends DialogFragment {

  public static GenericMessageDialogFragment newInstance(String title, String message) {
    GenericMessageDialogFragment fragment = new GenericMessageDialogFragment();
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("message", message);
    fragment.setArguments(args);
    return fragment;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // requireArguments throws if the fragment was built without arguments, as happens when
    // newInstance is not used.
    Bundle args = requireArguments();
    // A null button listener means OK only dismisses the dialog.
    AlertDialog.Builder b = new AlertDialog.Builder(requireContext()).setMessage(args.getString("message"))
        .setPositiveButton(android.R.string.ok, null);
    String title = args.getString("title");
    if (title != null && !title.isEmpty()) b.setTitle(title);
    return b.create();
  }
}
