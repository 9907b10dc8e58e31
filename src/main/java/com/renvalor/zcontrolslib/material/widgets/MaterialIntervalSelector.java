package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRInterval;

/**
 * A read-only field showing a duration as h:mm; a tap opens a 24-hour picker of hours and minutes,
 * whose duration goes to the listener.
 */
public class MaterialIntervalSelector extends MaterialTimePickerField {

  public interface OnIntervalChangedListener {
    void onIntervalChanged(IHRInterval newInterval);
  }

  private IHRInterval currentInterval;
  private OnIntervalChangedListener listener;

  public MaterialIntervalSelector(Context context) {
    this(context, null);
  }

  public MaterialIntervalSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected long getPickerMinutes() {
    return currentInterval != null ? Math.max(0, Math.min(currentInterval.toMinutes(), 23 * 60 + 59)) : 0;
  }

  @Override
  protected boolean is24HourPicker() {
    return true;
  }

  @Override
  protected void onTimePicked(int hours, int minutes) {
    if (listener != null) listener.onIntervalChanged(new HRInterval((hours * 60L + minutes) * 60000L));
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
