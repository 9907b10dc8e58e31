package com.renvalor.zcontrolslib.material.helpers;

import android.text.Editable;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;

/**
 * Shows an error on a TextInputLayout that goes away by itself as soon as the user edits the text.
 */
public final class TextInputLayoutHelper {

  public interface AutoResetErrorListener {
    void onErrorReset(TextInputLayout layout);
  }

  private TextInputLayoutHelper() {
  }

  public static void setErrorStatus(TextInputLayout layout, String error) {
    setErrorStatus(layout, error, null);
  }

  /** Shows error until the text changes or resetErrorStatus is called; listener hears of the first. */
  public static void setErrorStatus(TextInputLayout layout, String error, AutoResetErrorListener listener) {
    layout.setError(error);
    ErrorResetWatcher watcher = (ErrorResetWatcher) layout.getTag(R.id.text_input_error_watcher);
    if (watcher == null && layout.getEditText() != null) {
      // added once and kept: a TextWatcher removed while the text view notifies breaks its loop
      watcher = new ErrorResetWatcher(layout);
      layout.getEditText().addTextChangedListener(watcher);
      layout.setTag(R.id.text_input_error_watcher, watcher);
    }
    if (watcher != null) {
      watcher.armed = true;
      watcher.listener = listener;
    }
  }

  public static void resetErrorStatus(TextInputLayout layout) {
    ErrorResetWatcher watcher = (ErrorResetWatcher) layout.getTag(R.id.text_input_error_watcher);
    if (watcher != null) {
      watcher.armed = false;
      watcher.listener = null;
    }
    layout.setError(null);
    layout.setErrorEnabled(false);
  }

  private static final class ErrorResetWatcher extends SimpleTextWatcher {
    private final TextInputLayout layout;
    private AutoResetErrorListener listener;
    private boolean armed;

    ErrorResetWatcher(TextInputLayout layout) {
      this.layout = layout;
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (armed) {
        AutoResetErrorListener l = listener;
        resetErrorStatus(layout);
        if (l != null) l.onErrorReset(layout);
      }
    }
  }
}
