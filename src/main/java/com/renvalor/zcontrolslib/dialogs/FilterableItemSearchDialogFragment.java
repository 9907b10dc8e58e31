/*
 * Shows a dialog with a single-line text field above a single-choice list of items. Each edit
 * rebuilds the list from the items whose filter text contains the typed text. A tap dismisses the
 * dialog and reports either the item or the "no item" row to its listener. The options, the items
 * and the current item are read each time the list is rebuilt, so they should be set before the
 * dialog is created.
 */
package com.renvalor.zcontrolslib.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks one item of a list, filtered by the text typed above it (matched against each item's
 * filter text). With setAllowNoSelection a first row picks "no item". The items live in the
 * fragment only, so a recreated dialog is empty.
 */
public class FilterableItemSearchDialogFragment extends DialogFragment {
  private static final String TITLE_KEY = "title";

  public interface OnItemSelectedListener {
    void onItemSelected(IFilterableItem item);

    void onDialogDismissed();
  }

  public interface OnNoSelectionItemListener {
    void onNoSelection();
  }

  private List<IFilterableItem> items;
  private IFilterableItem currentlySelected;
  private OnItemSelectedListener itemSelectedListener;
  private boolean allowNoSelection;
  private String noSelectionText;
  private OnNoSelectionItemListener noSelectionListener;
  /**
   * Matches the adapter's rows index by index, so a clicked position maps back to its item. A null
   * entry stands for the "no item" row.
   */
  private final List<IFilterableItem> shown = new ArrayList<>();

  public static FilterableItemSearchDialogFragment newInstance(String title) {
    FilterableItemSearchDialogFragment f = new FilterableItemSearchDialogFragment();
    Bundle b = new Bundle();
    b.putString(TITLE_KEY, title);
    f.setArguments(b);
    return f;
  }

  public void setAllowNoSelection(boolean allow, String text, OnNoSelectionItemListener listener) {
    allowNoSelection = allow;
    noSelectionText = text;
    noSelectionListener = listener;
  }

  /** The items must be IFilterableItem. */
  public void setFilterableItems(List<?> list) {
    items = new ArrayList<>();
    // An element that isn't an IFilterableItem throws ClassCastException and leaves the earlier
    // elements in items.
    for (Object o : list) items.add((IFilterableItem) o);
  }

  public void setCurrentlySelected(IFilterableItem item) {
    currentlySelected = item;
  }

  public void setItemSelectedListener(OnItemSelectedListener listener) {
    itemSelectedListener = listener;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // With no items set, for example after the dialog is recreated, the list shows only the "no
    // item" row, if enabled.
    if (items == null) items = new ArrayList<>();
    final EditText filter = new EditText(requireContext());
    filter.setSingleLine();
    final ListView list = new ListView(requireContext());
    final ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice);
    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    list.setAdapter(adapter);
    LinearLayout root = new LinearLayout(requireContext());
    root.setOrientation(LinearLayout.VERTICAL);
    root.addView(filter);
    root.addView(list);
    // Fills the list before the watcher is attached. The empty text matches every item, since
    // every string contains "".
    applyFilter("", adapter, list);
    filter.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

      @Override
      public void afterTextChanged(Editable s) {
        applyFilter(s.toString(), adapter, list);
      }
    });
    list.setOnItemClickListener((parent, view, position, id) -> {
      IFilterableItem item = shown.get(position);
      // Every tap dismisses the dialog, so onDialogDismissed is heard after a pick as well as
      // after cancelling.
      dismiss();
      if (item == null) {
        if (noSelectionListener != null) noSelectionListener.onNoSelection();
      } else if (itemSelectedListener != null) {
        itemSelectedListener.onItemSelected(item);
      }
    });
    String title = getArguments() != null ? getArguments().getString(TITLE_KEY) : null;
    return new AlertDialog.Builder(requireContext()).setTitle(title).setView(root)
        .setNegativeButton(android.R.string.cancel, null).create();
  }

  /** Rows whose filter text contains the typed text, ignoring case; the "no item" row always. */
  private void applyFilter(String text, ArrayAdapter<String> adapter, ListView list) {
    // The typed text and each item's text are lowercased with the same default locale. For
    // example, " Ab" matches "Cabin".
    String t = text.trim().toLowerCase(Locale.getDefault());
    shown.clear();
    adapter.clear();
    if (allowNoSelection) {
      shown.add(null);
      adapter.add(noSelectionText);
    }
    for (IFilterableItem i : items) {
      String s = i.getFilterTarget(requireContext());
      // An item with no filter text stays visible only while the typed text is empty.
      if (s == null) s = "";
      if (s.toLowerCase(Locale.getDefault()).contains(t)) {
        shown.add(i);
        adapter.add(s);
      }
    }
    // Uses equals. With "no item" allowed and no current item, indexOf(null) finds the null row,
    // so that row is checked.
    int sel = shown.indexOf(currentlySelected);
    if (sel >= 0) list.setItemChecked(sel, true);
    else list.clearChoices();
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    if (itemSelectedListener != null) itemSelectedListener.onDialogDismissed();
  }
}
