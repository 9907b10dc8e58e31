package com.renvalor.zcontrolslib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Placeholder for an empty list or area: an optional image above a text. */
public class DefaultEmptyView extends LinearLayout {
  private final ImageView imageView;
  private final TextView textView;

  public DefaultEmptyView(Context context) {
    this(context, null);
  }

  public DefaultEmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    imageView = new ImageView(context);
    textView = new TextView(context);
    textView.setGravity(Gravity.CENTER);
    addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  /** Shows the drawable resource res; 0 hides the image. */
  public void setImage(int res) {
    imageView.setImageResource(res);
    imageView.setVisibility(res != 0 ? View.VISIBLE : View.GONE);
  }

  public void setText(int res) {
    textView.setText(res);
  }
}
