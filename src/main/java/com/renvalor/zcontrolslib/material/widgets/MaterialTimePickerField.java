/*
 * Base for read-only time fields. A tap on the non-focusable TextInputEditText opens a
 * TimePickerDialog, and the picked hours and minutes go to onTimePicked. Subclasses supply the
 * start value, the clock style and the handler, and write the field's text themselves.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** A read-only field; a tap opens a time picker of hours and minutes. */
abstract class MaterialTimePickerField extends TextInputLayout {
  protected final TextInputEditText editText;

  MaterialTimePickerField(Context context, AttributeSet attrs) {
    super(context, attrs);
    editText = new TextInputEditText(getContext());
    // Not focusable, so a tap reaches the click listener instead of opening a keyboard.
    editText.setFocusable(false);
    editText.setOnClickListener(v -> {
      long minutes = getPickerMinutes();
      // Splits the minutes into the picker's hours and minutes; for example, 135 opens at 2:15.
      new TimePickerDialog(getContext(), (view, hours, mins) -> onTimePicked(hours, mins),
          (int) (minutes / 60), (int) (minutes % 60), is24HourPicker()).show();
    });
    addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  /** Minutes from midnight the picker opens at. */
  protected abstract long getPickerMinutes();

  protected abstract boolean is24HourPicker();

  protected abstract void onTimePicked(int hours, int minutes);
}
