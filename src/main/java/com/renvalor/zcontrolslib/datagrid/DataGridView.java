/*
 * Computes per-column widths and per-row heights in invalidateRowsColumns, then draws only the
 * cells that fall inside the view under the current scroll offsets. Drags reported by the
 * GestureDetector move offsetX and offsetY, which are kept between zero and the content size minus
 * the view size. onDraw paints the scrolling body, then the fixed rows, the fixed columns and
 * finally the fixed corner, so each later area covers the earlier ones. Sizes are cached, so
 * adapter changes show only after invalidateRowsColumns.
 */
package com.renvalor.zcontrolslib.datagrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renvalor.commoninterfaces.adapters.IDataGridAdapter;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

import java.util.ArrayList;

/**
 * Grid of text cells drawn from an IDataGridAdapter, scrolled by dragging; the first fixed rows and
 * columns stay in place.
 */
public class DataGridView extends View {

  /** FIT_CONTENT: each column and row is as large as its max text; FIXED_SIZE: the cell size given to init. */
  public enum DrawGridBehavior { FIT_CONTENT, FIXED_SIZE }

  private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  private final Paint borderPaint = new Paint();
  /**
   * Reused for every cell so that drawing allocates no rectangles.
   */
  private final RectF cell = new RectF();
  private final GestureDetector gestureDetector;
  /**
   * Inner margin of 4dp on each side of the cell text, also added into FIT_CONTENT sizes.
   */
  private final int padding;
  private IDataGridAdapter adapter;
  private DataGridDecorator decorator = new DataGridDecorator();
  private DrawGridBehavior drawGridBehavior = DrawGridBehavior.FIXED_SIZE;
  private int cellWidth = 150, cellHeight = 150, fixedRows, fixedCols;
  private int[] colWidths = new int[0], rowHeights = new int[0];
  /**
   * Pixels the non-fixed part is scrolled, both starting at 0.
   */
  private float offsetX, offsetY;

  public DataGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    padding = (int) (4 * getResources().getDisplayMetrics().density);
    textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    int textColor = ThemeColorHelper.getThemeColor(context, android.R.attr.textColorPrimary);
    // A theme lookup that gives 0 would draw invisible text, so black is used instead.
    textPaint.setColor(textColor != 0 ? textColor : Color.BLACK);
    borderPaint.setStyle(Paint.Style.STROKE);
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) { return true; }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // dx and dy are positive when the finger moves left or up; adding them to the offsets
        // makes the content follow the finger.
        scrollGrid(dx, dy);
        return true;
      }
    });
  }

  /** cellWidth/cellHeight (pixels) size the cells with FIXED_SIZE. */
  public void init(int cellWidth, int cellHeight, DataGridDecorator decorator) {
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    this.decorator = decorator;
    invalidateRowsColumns();
  }

  public void setDrawGridBehavior(DrawGridBehavior drawGridBehavior) {
    this.drawGridBehavior = drawGridBehavior;
    invalidateRowsColumns();
  }

  public IDataGridAdapter getAdapter() { return adapter; }

  public void setAdapter(IDataGridAdapter adapter) {
    this.adapter = adapter;
    invalidateRowsColumns();
  }

  public void setFixedRow(int rows) {
    fixedRows = rows;
    // The fixed counts change only what is drawn, not the sizes, so a redraw is enough. Counts
    // larger than the grid are clamped in onDraw.
    invalidate();
  }

  public void setFixedCol(int cols) {
    fixedCols = cols;
    invalidate();
  }

  /** Reads again the row and column counts and sizes from the adapter. */
  public void invalidateRowsColumns() {
    int rows = adapter == null ? 0 : adapter.getRowCount(), cols = adapter == null ? 0 : adapter.getColumnCount();
    ArrayList<Integer> widths = adapter == null ? null : adapter.getColumnsMaxWidth();
    boolean fit = drawGridBehavior == DrawGridBehavior.FIT_CONTENT;
    colWidths = new int[cols];
    rowHeights = new int[rows];
    for (int c = 0; c < cols; c++)
      colWidths[c] = widths != null && c < widths.size() ? widths.get(c) : fit ? textWidth(adapter.getColumnMaxText(c)) + 2 * padding : cellWidth;
    for (int r = 0; r < rows; r++)
      rowHeights[r] = fit ? lineCount(adapter.getRowMaxText(r)) * lineHeight() + 2 * padding : cellHeight;
    // Clamps the offsets again, because the content may have shrunk below the current scroll.
    scrollGrid(0, 0);
    requestLayout();
  }

  /** Text of a cell, one line per '\n'; null draws nothing. */
  protected String getCellText(int row, int column) {
    return adapter.getElementString(row, column);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(resolveSize(sum(colWidths, colWidths.length), widthMeasureSpec),
        resolveSize(sum(rowHeights, rowHeights.length), heightMeasureSpec));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The view size is part of the offset limits, so the offsets are clamped again after a resize.
    scrollGrid(0, 0);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
  }

  private void scrollGrid(float dx, float dy) {
    // For example, columns summing to 1000 in a 400-wide view allow offsetX from 0 to 600. When
    // the content is narrower than the view the upper limit is negative, and max makes the offset
    // 0.
    offsetX = Math.max(0, Math.min(offsetX + dx, sum(colWidths, colWidths.length) - getWidth()));
    offsetY = Math.max(0, Math.min(offsetY + dy, sum(rowHeights, rowHeights.length) - getHeight()));
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawColor(decorator.getBackgroundColor());
    if (adapter == null || rowHeights.length == 0)
      return;
    int last = 0;
    // Finds the first row whose bottom reaches the view height, or the last row. For example, rows
    // of 50 with offset 0 in a 120-high view stop at index 2. That index is passed to
    // bufferFirstRows.
    for (float y = -offsetY; last < rowHeights.length - 1 && y + rowHeights[last] < getHeight(); y += rowHeights[last++]) ;
    adapter.bufferFirstRows(last);
    int fr = Math.min(fixedRows, rowHeights.length), fc = Math.min(fixedCols, colWidths.length);
    float fixedW = sum(colWidths, fc), fixedH = sum(rowHeights, fr);
    // The body is shifted by both offsets and clipped to start past the fixed area, so scrolled
    // cells never show under the fixed rows or columns.
    drawArea(canvas, fr, rowHeights.length, fc, colWidths.length, fixedW - offsetX, fixedH - offsetY, fixedW, fixedH);
    // Fixed rows scroll horizontally only; fixed columns on the next line scroll vertically only.
    drawArea(canvas, 0, fr, fc, colWidths.length, fixedW - offsetX, 0, fixedW, 0);
    drawArea(canvas, fr, rowHeights.length, 0, fc, 0, fixedH - offsetY, 0, fixedH);
    // The corner never moves and is drawn last, so it stays above both strips.
    drawArea(canvas, 0, fr, 0, fc, 0, 0, 0, 0);
  }

  private void drawArea(Canvas canvas, int r0, int r1, int c0, int c1, float x0, float y0, float clipLeft, float clipTop) {
    canvas.save();
    // Clips from the area's left and top edge to the view's far corner.
    canvas.clipRect(clipLeft, clipTop, getWidth(), getHeight());
    borderPaint.setColor(decorator.getBorderColor());
    borderPaint.setStrokeWidth(decorator.getBorderWidth());
    for (float y = y0; r0 < r1 && y < getHeight(); y += rowHeights[r0++]) {
      // continue still runs the loop update, so y and r0 keep advancing past rows that lie wholly
      // above the clip.
      if (y + rowHeights[r0] < clipTop)
        continue;
      float x = x0;
      for (int col = c0; col < c1 && x < getWidth(); x += colWidths[col++]) {
        if (x + colWidths[col] < clipLeft)
          continue;
        cell.set(x, y, x + colWidths[col], y + rowHeights[r0]);
        String text = getCellText(r0, col);
        canvas.save();
        // Keeps long text inside its cell; borders are drawn after the restore, so this clip does
        // not cut them.
        canvas.clipRect(cell);
        if (text != null) {
          // ascent is negative, so subtracting it puts the top of the first line at padding below
          // the cell top.
          float ty = y + padding - textPaint.ascent();
          for (String line : text.split("\n")) {
            canvas.drawText(line, x + padding, ty, textPaint);
            ty += lineHeight();
          }
        }
        canvas.restore();
        if (decorator.getBorderWidth() > 0)
          canvas.drawRect(cell, borderPaint);
      }
    }
    canvas.restore();
  }

  private int textWidth(String text) {
    float w = 0;
    if (text != null)
      for (String line : text.split("\n"))
        w = Math.max(w, textPaint.measureText(line));
    // Rounded up so a FIT_CONTENT column is never narrower than its measured text.
    return (int) Math.ceil(w);
  }

  private static int lineCount(String text) {
    // The -1 limit keeps trailing empty parts, so "a\n" counts as two lines; null counts as one.
    return text == null ? 1 : text.split("\n", -1).length;
  }

  private int lineHeight() {
    return (int) Math.ceil(textPaint.getFontSpacing());
  }

  /**
   * Adds the first count values. It gives the size of the fixed area when count is the fixed
   * count, and the full content size when count is the array length.
   */
  private static int sum(int[] values, int count) {
    int s = 0;
    for (int i = 0; i < count; i++)
      s += values[i];
    return s;
  }
}
