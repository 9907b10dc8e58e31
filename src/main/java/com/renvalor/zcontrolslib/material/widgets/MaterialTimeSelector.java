package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRTime;

/** A read-only field showing a time of day; a tap opens a time picker, whose time goes to the listener. */
public class MaterialTimeSelector extends MaterialTimePickerField {

  public interface OnTimeChangedListener {
    void onTimeChanged(IHRTime newTime);
  }

  private IHRTime currentTime;
  private OnTimeChangedListener listener;

  public MaterialTimeSelector(Context context) {
    this(context, null);
  }

  public MaterialTimeSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected long getPickerMinutes() {
    return currentTime != null ? currentTime.getIntervalFromMidnight().toMinutes() : 0;
  }

  @Override
  protected boolean is24HourPicker() {
    return DateFormat.is24HourFormat(getContext());
  }

  @Override
  protected void onTimePicked(int hours, int minutes) {
    if (listener != null) listener.onTimeChanged(new HRTime(hours, minutes, 0));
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
