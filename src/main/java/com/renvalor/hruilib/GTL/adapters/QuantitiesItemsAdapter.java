/*
 * Shows a list of HRProductionQuantityItemData as rows with a label and an EditText, and writes
 * typed values straight back into the items. Each ViewHolder is its own TextWatcher.
 * onBindViewHolder detaches the holder from its item before setting the text and reattaches it
 * afterwards, so filling a reused row does not write into any item. A changed value calls
 * onQuantityUpdated on the listener, and a tap on a row calls onQuantityClicked. setEnabled
 * switches editing for every row by rebinding.
 */
package com.renvalor.hruilib.GTL.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrobjects.GTL.HRProductionQuantityItemData;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

/** The production quantities of a day: one row per quantity, its value editable while enabled. */
public class QuantitiesItemsAdapter extends RecyclerView.Adapter<QuantitiesItemsAdapter.ViewHolder> {
  public interface OnQuantityUpdateListener {
    void onQuantityUpdated();

    void onQuantityClicked(HRProductionQuantityItemData eventData);
  }

  private final List<HRProductionQuantityItemData> items = new ArrayList<>();
  private boolean enabled = true;
  private OnQuantityUpdateListener listener;

  public void setListener(OnQuantityUpdateListener listener) { this.listener = listener; }

  /**
   * The items are copied into the adapter's own list, so later changes to the caller's list are
   * not shown. The item objects themselves are shared and edited in place.
   */
  public void setData(List<HRProductionQuantityItemData> data) {
    items.clear();
    if (data != null) items.addAll(data);
    notifyDataSetChanged();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hr_quantity_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    HRProductionQuantityItemData item = items.get(position);
    // With item cleared, afterTextChanged returns early while setText below fires it, so binding
    // never writes a value or calls the listener.
    holder.item = null;
    holder.label.setText(item.getQuantityId());
    double v = item.getQuantityValue();
    // Zero shows as an empty field, and whole numbers show without decimals: 3.0 shows as "3", 2.5
    // as "2.5".
    holder.value.setText(v == 0 ? "" : v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v));
    holder.value.setEnabled(enabled);
    holder.item = item;
  }

  @Override
  public int getItemCount() { return items.size(); }

  class ViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
    final TextView label;
    final EditText value;
    /**
     * Null while the row is being bound, and both the watcher and the click handler skip a null
     * item.
     */
    HRProductionQuantityItemData item;

    ViewHolder(View view) {
      super(view);
      label = view.findViewById(R.id.quantity_item_label);
      value = view.findViewById(R.id.quantity_item_value);
      value.addTextChangedListener(this);
      view.setOnClickListener(v -> {
        if (listener != null && item != null) listener.onQuantityClicked(item);
      });
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /** A typed value (empty is 0) goes to the item; text that is not a number leaves it unchanged. */
    @Override
    public void afterTextChanged(Editable s) {
      // Skips the text change fired during binding, while item is still null.
      if (item == null) return;
      try {
        // A comma is accepted as the decimal separator: "2,5" becomes 2.5.
        double v = s.length() == 0 ? 0 : Double.parseDouble(s.toString().replace(',', '.'));
        // Only a real change reaches the item and the listener, so typing "3" over a stored 3.0
        // triggers nothing.
        if (v == item.getQuantityValue()) return;
        item.setQuantityValue(v);
      } catch (NumberFormatException e) {
        return;
      }
      if (listener != null) listener.onQuantityUpdated();
    }
  }
}
