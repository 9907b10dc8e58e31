/*
 * A TextInputLayout holding a MaterialAutoCompleteTextView that takes no typing and shows the
 * dropdown end icon. Tapping a row clears the error and passes the row's view and its identity
 * item from the IdentityArrayAdapter to the listener. setSelectedItem writes the item's title
 * without notifying anyone.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.zcontrolslib.adapters.IdentityArrayAdapter;

/**
 * A read-only exposed dropdown (TextInputLayout) choosing one identity item of its adapter; the
 * field shows the chosen item's title.
 */
public class MaterialSpinner extends TextInputLayout {

  public interface OnIdentityItemSelectedListener {
    void onIdentityItemSelected(View selectedItem, IIdentityItem item);
  }

  private final MaterialAutoCompleteTextView textView;
  private IdentityArrayAdapter adapter;
  private OnIdentityItemSelectedListener listener;

  public MaterialSpinner(Context context) {
    this(context, null);
  }

  public MaterialSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    textView = new MaterialAutoCompleteTextView(getContext());
    // No input type and no key listener: the field can't be typed into, only chosen from the
    // dropdown.
    textView.setInputType(InputType.TYPE_NULL);
    textView.setKeyListener(null);
    addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    setEndIconMode(END_ICON_DROPDOWN_MENU);
    textView.setOnItemClickListener((parent, view, position, id) -> {
      setError(null);
      // position indexes the adapter given to setArrayAdapter; rows only exist once that adapter
      // is set.
      if (listener != null) listener.onIdentityItemSelected(view, adapter.getIdentityItem(position));
    });
  }

  public void setArrayAdapter(IdentityArrayAdapter adapter) {
    this.adapter = adapter;
    textView.setAdapter(adapter);
  }

  /** Shows the item as chosen (null: none), without telling the listener. */
  public void setSelectedItem(IIdentityItem item) {
    // Passing false keeps AutoCompleteTextView from filtering the adapter by this text, so the
    // dropdown still lists every item.
    textView.setText(item != null ? item.getTitle() : "", false);
  }

  public void setOnIdentityItemSelectedListener(OnIdentityItemSelectedListener listener) {
    this.listener = listener;
  }

  /**
   * Passes the enabled state on to the inner text view as well.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // TextInputLayout's constructor calls this before textView exists
    if (textView != null) textView.setEnabled(enabled);
  }
}
