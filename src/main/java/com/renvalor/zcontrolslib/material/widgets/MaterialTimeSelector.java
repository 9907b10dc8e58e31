package com.renvalor.zcontrolslib.material.widgets;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRTime;

/** A read-only field showing a time of day; a tap opens a time picker, whose time goes to the listener. */
public class MaterialTimeSelector extends TextInputLayout {

  public interface OnTimeChangedListener {
    void onTimeChanged(IHRTime newTime);
  }

  private final TextInputEditText editText;
  private IHRTime currentTime;
  private OnTimeChangedListener listener;

  public MaterialTimeSelector(Context context) {
    this(context, null);
  }

  public MaterialTimeSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    editText = new TextInputEditText(getContext());
    editText.setFocusable(false);
    editText.setOnClickListener(v -> showPicker());
    addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  private void showPicker() {
    long minutes = currentTime != null ? currentTime.getIntervalFromMidnight().toMinutes() : 0;
    new TimePickerDialog(getContext(), (view, hour, minute) -> {
      if (listener != null) listener.onTimeChanged(new HRTime(hour, minute, 0));
    }, (int) (minutes / 60), (int) (minutes % 60), DateFormat.is24HourFormat(getContext())).show();
  }

  /** Shows the time (null: none), without telling the listener. */
  public void setCurrentTime(IHRTime time) {
    currentTime = time;
    editText.setText(time != null ? time.toShortString(getContext()) : "");
  }

  public void setOnTimeChangedListener(OnTimeChangedListener listener) {
    this.listener = listener;
  }
}
