/*
 * Holds a grid's fill colour, border colour and border width, which DataGridView reads on every
 * draw. The defaults are a transparent fill and a 1-pixel light grey border.
 */
package com.renvalor.zcontrolslib.datagrid;

import android.graphics.Color;

/**
 * Colours and border of a DataGridView.
 */
public class DataGridDecorator {
  private int backgroundColor = Color.TRANSPARENT;
  /**
   * A width of 0 or less turns cell borders off.
   */
  private float borderWidth = 1;
  private int borderColor = Color.LTGRAY;

  public int getBackgroundColor() { return backgroundColor; }

  public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }

  public float getBorderWidth() { return borderWidth; }

  public void setBorderWidth(float borderWidth) { this.borderWidth = borderWidth; }

  public int getBorderColor() { return borderColor; }

  public void setBorderColor(int borderColor) { this.borderColor = borderColor; }
}
