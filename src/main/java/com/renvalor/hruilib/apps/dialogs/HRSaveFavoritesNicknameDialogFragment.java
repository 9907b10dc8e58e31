/*
 * Shows a text field in an OK/Cancel alert dialog and hands the trimmed nickname to the
 * OnSaveNickName listener. The OK listener is replaced in onStart, once the dialog exists, so that
 * a refused nickname leaves the dialog open. Cancel keeps the default dismiss. Both listeners are
 * plain fields, so they must be set through their setters before the dialog starts.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRDialogFragment;

/**
 * Asks the nickname of a new favourite. Save keeps the dialog open while the nickname is empty or
 * refused by the validator. The listeners are not kept across recreation: a recreated dialog closes.
 */
public class HRSaveFavoritesNicknameDialogFragment extends HRDialogFragment {

  public interface INicknameValidator {
    boolean validate(Context context, String nickname);
  }

  public interface OnSaveNickName {
    void onSaveNicknameEvent(String nickname);
  }

  /**
   * Optional; when null, any non-empty nickname is accepted.
   */
  private INicknameValidator validator;
  private OnSaveNickName onSaveNickName;
  /**
   * Created in onCreateDialog and read by the OK handler set in onStart.
   */
  private EditText nicknameView;

  public void setValidator(INicknameValidator validator) {
    this.validator = validator;
  }

  public void setOnSaveNickNameListener(OnSaveNickName onSaveNickName) {
    this.onSaveNickName = onSaveNickName;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    nicknameView = new EditText(requireContext());
    nicknameView.setInputType(InputType.TYPE_CLASS_TEXT);
    nicknameView.setHint(R.string.favourite_nickname_hint);
    // OK gets a null listener here because a builder listener always dismisses; the real handler
    // is attached in onStart.
    return new AlertDialog.Builder(requireContext())
        .setTitle(R.string.stamps__menu__favourites_entities__title)
        .setView(nicknameView)
        .setPositiveButton(android.R.string.ok, null)
        .setNegativeButton(android.R.string.cancel, null)
        .create();
  }

  @Override
  public void onStart() {
    super.onStart();
    // A recreated fragment has lost its listener, so it closes instead of showing a button that
    // could report to no one.
    if (onSaveNickName == null) {
      dismiss();
      return;
    }
    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
      String nickname = nicknameView.getText().toString().trim();
      // Example: "  " trims to empty and is ignored, and "Home" refused by the validator is
      // ignored too; in both cases the dialog stays open.
      if (nickname.isEmpty() || (validator != null && !validator.validate(requireContext(), nickname))) return;
      // Only reached with a non-empty, accepted nickname; the listener runs before the dialog is
      // dismissed.
      onSaveNickName.onSaveNicknameEvent(nickname);
      dismiss();
    });
  }
}
