/*
 * Supplies cell text for a TeamworkStampsAdapter by the adapter's view type for each cell, and
 * leaves any other adapter to the base grid's text.
 */
package com.renvalor.hruilib.TMW.views;

import android.content.Context;
import android.util.AttributeSet;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.TMW.adapters.TeamworkStampsAdapter;
import com.renvalor.zcontrolslib.datagrid.DataGridView;

import java.util.List;

/**
 * Data grid of a TeamworkStampsAdapter: dates on top, section names on the left, then one stamp,
 * anomaly or reason per line.
 */
public class TMWStampsGridView extends DataGridView {

  public TMWStampsGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected String getCellText(int row, int column) {
    if (!(getAdapter() instanceof TeamworkStampsAdapter))
      return super.getCellText(row, column);
    TeamworkStampsAdapter adapter = (TeamworkStampsAdapter) getAdapter();
    // Type 0 is a date header, 1 a section name, and 2 to 4 the stamps, anomalies and reasons of a
    // cell; any other type gives no text.
    switch (adapter.getViewType(row, column)) {
      case 0:
        IHRDate date = adapter.getDateAt(column);
        return date == null ? null : date.toDayWeekAndShortDateString();
      case 1: return adapter.getHeaderDescriptionAt(row);
      case 2: return lines(adapter.getStampSequenceAt(row, column));
      case 3: return lines(adapter.getAnomaliesAt(row, column));
      case 4: return lines(adapter.getReasonsAt(row, column));
      default: return null;
    }
  }

  private String lines(List<?> items) {
    // A null list leaves the cell empty; otherwise the items are joined with line breaks, one per
    // line.
    return items == null ? null : StringUtilities.join("\n", items);
  }
}
