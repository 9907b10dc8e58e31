package com.renvalor.zcontrolslib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.renvalor.zcontrolslib.R;

/** A title (attribute android:text) with a check box; a tap on the row toggles the answer. */
public class BooleanSelectorAndTitleView extends LinearLayout {

  public interface OnSelectorDataChange {
    void onChange(boolean newValue);
  }

  private final MaterialCheckBox checkBox;
  private OnSelectorDataChange listener;
  private boolean settingValue;

  public BooleanSelectorAndTitleView(Context context) {
    this(context, null);
  }

  public BooleanSelectorAndTitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BooleanSelectorAndTitleView);
    TextView titleView = new TextView(context);
    titleView.setText(a.getText(R.styleable.BooleanSelectorAndTitleView_android_text));
    a.recycle();
    addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    checkBox = new MaterialCheckBox(context);
    checkBox.setOnCheckedChangeListener((button, isChecked) -> {
      if (!settingValue && listener != null) listener.onChange(isChecked);
    });
    addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    setOnClickListener(v -> checkBox.toggle());
  }

  public boolean getAnswer() {
    return checkBox.isChecked();
  }

  /** Sets the answer without telling the listener. */
  public void setChecked(boolean checked) {
    settingValue = true;
    checkBox.setChecked(checked);
    settingValue = false;
  }

  public void setOnDataChangedListener(OnSelectorDataChange listener) {
    this.listener = listener;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (int i = 0; i < getChildCount(); i++) getChildAt(i).setEnabled(enabled);
  }
}
