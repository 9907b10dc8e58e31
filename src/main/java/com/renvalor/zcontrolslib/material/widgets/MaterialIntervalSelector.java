package com.renvalor.zcontrolslib.material.widgets;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRInterval;

/**
 * A read-only field showing a duration as h:mm; a tap opens a 24-hour picker of hours and minutes,
 * whose duration goes to the listener.
 */
public class MaterialIntervalSelector extends TextInputLayout {

  public interface OnIntervalChangedListener {
    void onIntervalChanged(IHRInterval newInterval);
  }

  private final TextInputEditText editText;
  private IHRInterval currentInterval;
  private OnIntervalChangedListener listener;

  public MaterialIntervalSelector(Context context) {
    this(context, null);
  }

  public MaterialIntervalSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    editText = new TextInputEditText(getContext());
    editText.setFocusable(false);
    editText.setOnClickListener(v -> showPicker());
    addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  private void showPicker() {
    long minutes = currentInterval != null ? Math.max(0, Math.min(currentInterval.toMinutes(), 23 * 60 + 59)) : 0;
    new TimePickerDialog(getContext(), (view, hours, mins) -> {
      if (listener != null) listener.onIntervalChanged(new HRInterval((hours * 60L + mins) * 60000L));
    }, (int) (minutes / 60), (int) (minutes % 60), true).show();
  }

  /** Shows the duration (null: none), without telling the listener. */
  public void setCurrentInterval(IHRInterval interval) {
    currentInterval = interval;
    editText.setText(interval != null ? interval.toString() : "");
  }

  public void setOnIntervalChangedListener(OnIntervalChangedListener listener) {
    this.listener = listener;
  }
}
