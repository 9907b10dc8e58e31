package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.hruilib.R;

/**
 * Question with a positive and a negative button. Button texts by mode: 0 OK / Cancel, 1 Yes / No,
 * 2 the texts given. The listener is not kept across recreation: set it again after that.
 */
public class PositiveNegativeGenericMessageDialogFragment extends DialogFragment {
  private OnButtonPressedListener onButtonPressedListener;

  public interface OnButtonPressedListener {
    void onPositiveResponse();

    void onNegativeResponse();
  }

  public static PositiveNegativeGenericMessageDialogFragment newInstance(int title, int message) {
    return newInstance(title, message, 1);
  }

  public static PositiveNegativeGenericMessageDialogFragment newInstance(int title, int message, int mode) {
    return newInstance(title, message, mode, true);
  }

  public static PositiveNegativeGenericMessageDialogFragment newInstance(int title, int message, int mode, boolean cancelable) {
    return newInstance(title, message, mode, 0, 0, cancelable);
  }

  public static PositiveNegativeGenericMessageDialogFragment newInstance(int title, int message, int mode, int positiveText, int negativeText, boolean cancelable) {
    PositiveNegativeGenericMessageDialogFragment fragment = new PositiveNegativeGenericMessageDialogFragment();
    Bundle args = new Bundle();
    args.putInt("title", title);
    args.putInt("message", message);
    args.putInt("positive", mode == 0 ? android.R.string.ok : mode == 1 ? R.string.dialog_yes : positiveText);
    args.putInt("negative", mode == 0 ? android.R.string.cancel : mode == 1 ? R.string.dialog_no : negativeText);
    fragment.setArguments(args);
    fragment.setCancelable(cancelable);
    return fragment;
  }

  public void setOnButtonPressedListener(OnButtonPressedListener onButtonPressedListener) {
    this.onButtonPressedListener = onButtonPressedListener;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = requireArguments();
    return new AlertDialog.Builder(requireContext())
        .setTitle(args.getInt("title"))
        .setMessage(args.getInt("message"))
        .setPositiveButton(args.getInt("positive"), (d, w) -> {
          if (onButtonPressedListener != null) onButtonPressedListener.onPositiveResponse();
        })
        .setNegativeButton(args.getInt("negative"), (d, w) -> {
          if (onButtonPressedListener != null) onButtonPressedListener.onNegativeResponse();
        })
        .create();
  }
}
