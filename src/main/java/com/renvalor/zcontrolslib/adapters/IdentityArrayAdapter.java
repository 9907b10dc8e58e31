package com.renvalor.zcontrolslib.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.renvalor.commoninterfaces.adapters.IIdentityItem;

import java.util.List;

/**
 * Dropdown adapter of identity items, shown by title; with an empty selection allowed, a blank
 * first row stands for "no item" (getIdentityItem returns null for it). The list is never filtered
 * by the text of the field, so a choice does not narrow the next dropdown.
 */
public class IdentityArrayAdapter extends ArrayAdapter<IIdentityItem> {
  private static final IIdentityItem EMPTY = new IIdentityItem() {
    @Override public String getIdentity() { return ""; }
    @Override public String getTitle() { return ""; }
    @Override public String toString() { return ""; }
  };

  private final Filter noFilter = new Filter() {
    @Override
    protected FilterResults performFiltering(CharSequence constraint) { return new FilterResults(); }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) { }
  };

  public IdentityArrayAdapter(Context context, List<IIdentityItem> items) {
    super(context, android.R.layout.simple_dropdown_item_1line, items);
  }

  public void setAllowEmptySelection(boolean allow) {
    boolean has = getCount() > 0 && getItem(0) == EMPTY;
    if (allow && !has) insert(EMPTY, 0);
    else if (!allow && has) remove(EMPTY);
  }

  public IIdentityItem getIdentityItem(int position) {
    IIdentityItem item = getItem(position);
    return item == EMPTY ? null : item;
  }

  @Override
  public Filter getFilter() { return noFilter; }
}
