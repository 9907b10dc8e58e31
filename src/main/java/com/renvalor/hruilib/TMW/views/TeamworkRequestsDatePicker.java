/*
 * Builds three labelled spinner rows in code for year, month and request window. setAdapter fills
 * the years and months and selects those of the shown date, then refreshPeriods fills the windows.
 * A year or month change refills the windows, which are recomputed by the adapter for that year
 * and month. getSelectedDateRange turns the spinner positions back into a range through the
 * adapter.
 */
package com.renvalor.hruilib.TMW.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.TMW.adapters.TeamworkRangeSelectionAdapter;

import java.util.List;

/**
 * Year, month and request window pickers of a teamwork filter. Monthly requests have no window
 * picker; with "year only" just the year is picked. Starts on the window of today, or of the
 * selected range's first day.
 */
public class TeamworkRequestsDatePicker extends LinearLayout {
  private final Spinner years, months, periods;
  private TeamworkRangeSelectionAdapter adapter;
  private boolean forceYearOnly;
  /**
   * Only used to choose the initial selections.
   */
  private IHRDate shown = HRDate.today();

  public TeamworkRequestsDatePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    years = addSpinner(R.string.teamwork_year_label);
    months = addSpinner(R.string.teamwork_month_label);
    periods = addSpinner(R.string.teamwork_period_label);
    // One listener serves years and months; the window spinner has none, because picking a window
    // needs no refill.
    AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        refreshPeriods();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) { }
    };
    years.setOnItemSelectedListener(listener);
    months.setOnItemSelectedListener(listener);
  }

  private Spinner addSpinner(int labelRes) {
    LinearLayout row = new LinearLayout(getContext());
    TextView label = new TextView(getContext());
    label.setText(labelRes);
    label.setMinEms(5);
    Spinner spinner = new Spinner(getContext());
    row.addView(label);
    // A width of 0 with weight 1 lets the spinner take the space left after the label.
    row.addView(spinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    row.setGravity(android.view.Gravity.CENTER_VERTICAL);
    addView(row);
    return spinner;
  }

  public void setForceYearOnly(boolean forceYearOnly) {
    this.forceYearOnly = forceYearOnly;
    // Updates which rows are visible; before an adapter is set this does nothing.
    refreshPeriods();
  }

  /** To be set before the adapter. */
  public void setSelectedDateRange(IHRDateRange range) {
    shown = range.getStartDate();
  }

  public void setAdapter(TeamworkRangeSelectionAdapter adapter) {
    this.adapter = adapter;
    setItems(years, adapter.getYears());
    // The year is matched by its text in the adapter's year list.
    years.setSelection(adapter.getYears().indexOf(String.valueOf(shown.getYear())));
    setItems(months, adapter.getMonths());
    // Months are picked by position from a 1-based month, so March (3) selects position 2.
    months.setSelection(shown.getMonth() - 1);
    refreshPeriods();
  }

  /** The picked year, month or window; null when the duration has no window to pick. */
  public IHRDateRange getSelectedDateRange() {
    if (forceYearOnly)
      return adapter.getRange(years.getSelectedItemPosition());
    // Spinner gives -1 when nothing is selected, which happens when the window list is empty.
    if (hasPeriods() && periods.getSelectedItemPosition() < 0)
      return null;
    return adapter.getRange(years.getSelectedItemPosition(), months.getSelectedItemPosition(), periods.getSelectedItemPosition());
  }

  private boolean hasPeriods() {
    IHRRequestGTL.RequestDuration d = adapter.getRequestDuration();
    // Both monthly durations hide the window row; every other duration shows it unless year only
    // is forced.
    return !forceYearOnly && d != IHRRequestGTL.RequestDuration.MonthReq && d != IHRRequestGTL.RequestDuration.MonthReq_OLD;
  }

  private void refreshPeriods() {
    if (adapter == null)
      return;
    ((View) months.getParent()).setVisibility(forceYearOnly ? GONE : VISIBLE);
    ((View) periods.getParent()).setVisibility(hasPeriods() ? VISIBLE : GONE);
    if (!hasPeriods())
      return;
    int year = years.getSelectedItemPosition(), month = months.getSelectedItemPosition();
    // The adapter must recompute the windows before getDays is read.
    adapter.refreshDayValues(year, month);
    setItems(periods, adapter.getDays());
    // Selects the window holding the shown date. With windows 1–15 and 16–31, a shown date of 10
    // March selects position 0. If several match, the last one wins.
    for (int i = 0; i < adapter.getDays().size(); i++)
      if (adapter.getRange(year, month, i).containsDate(shown))
        periods.setSelection(i);
  }

  private void setItems(Spinner spinner, List<String> items) {
    // A new adapter on each call replaces the spinner's previous items.
    ArrayAdapter<String> a = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
    a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(a);
  }
}
