package com.renvalor.commoninterfaces.adapters;

import java.util.ArrayList;

/**
 * Data of a grid (DataGridView): cells by row and column; the max texts size rows and columns.
 */
public interface IDataGridAdapter {
  int getColumnCount();

  int getRowCount();

  /** Sample text as tall as the tallest cell of the row (one line per '\n'). */
  String getRowMaxText(int row);

  /** Sample text as wide as the widest cell of the column. */
  String getColumnMaxText(int column);

  /** Column widths in pixels, or null to size them from getColumnMaxText. */
  ArrayList<Integer> getColumnsMaxWidth();

  int getViewType(int row, int column);

  /** Called before drawing with the last row that is shown, so the rows up to it can be loaded. */
  void bufferFirstRows(int lastRow);

  String getElementString(int row, int column);
}
