/*
 * Builds a header row pinned to the top of a ConstraintLayout: a title filling the width and an
 * action button hidden until a click listener is set. Each child added later without a top
 * constraint gets constraints that place it below the previous such child. lastChildId holds the
 * bottom of that chain. Children that bring their own top constraint keep their constraints and
 * don't extend the chain.
 */
package com.renvalor.zcontrolslib.material.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.renvalor.zcontrolslib.R;

/**
 * A titled section: a header row (title and an optional main action button) with the children
 * stacked below it, each one under the previous, unless a child brings its own top constraint.
 */
public class SectionView extends ConstraintLayout {

  private ImageButton mainActionView;
  private TextView titleView;
  private int lastChildId;

  public SectionView(Context context) {
    this(context, null);
  }

  public SectionView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SectionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Read with defStyleAttr. The array is recycled only after the title, icon and description are
    // taken from it.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SectionView, defStyleAttr, 0);
    LinearLayout header = new LinearLayout(context);
    header.setId(generateViewId());
    header.setGravity(Gravity.CENTER_VERTICAL);
    titleView = new TextView(context);
    TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_MaterialComponents_Subtitle1);
    titleView.setText(a.getText(R.styleable.SectionView_sectionTitle));
    // Zero width with weight 1 gives the title all the width the button leaves, which pushes the
    // button to the end.
    header.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    mainActionView = new ImageButton(context);
    mainActionView.setImageDrawable(a.getDrawable(R.styleable.SectionView_sectionActionIcon));
    // The button is described by the section title.
    mainActionView.setContentDescription(a.getText(R.styleable.SectionView_sectionTitle));
    mainActionView.setBackground(null);
    mainActionView.setVisibility(GONE);
    header.addView(mainActionView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    a.recycle();
    LayoutParams headerParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    headerParams.topToTop = LayoutParams.PARENT_ID;
    headerParams.startToStart = LayoutParams.PARENT_ID;
    headerParams.endToEnd = LayoutParams.PARENT_ID;
    // super.addView skips the chaining override, because the header's constraints are set here. A
    // zero width between the parent's start and end stretches it across the layout.
    super.addView(header, -1, headerParams);
    // The first chained child goes below the header.
    lastChildId = header.getId();
  }

  /** Shows the main action button of the header, which then calls the listener. */
  public void setOnMainActionClickListener(OnClickListener listener) {
    mainActionView.setOnClickListener(listener);
    mainActionView.setVisibility(VISIBLE);
  }

  public void setTitle(CharSequence title) {
    titleView.setText(title);
  }

  public void setActionEnabled(boolean enabled) {
    mainActionView.setEnabled(enabled);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // Children with other kinds of layout params are added unchanged, outside the chain.
    if (params instanceof LayoutParams) {
      LayoutParams lp = (LayoutParams) params;
      if (lp.topToTop == LayoutParams.UNSET && lp.topToBottom == LayoutParams.UNSET) {
        // A later child refers to this one through topToBottom, so it needs an id.
        if (child.getId() == NO_ID)
          child.setId(generateViewId());
        // Example: with header H, a child A goes below H, then a child B goes below A.
        lp.topToBottom = lastChildId;
        if (lp.startToStart == LayoutParams.UNSET && lp.startToEnd == LayoutParams.UNSET)
          lp.startToStart = LayoutParams.PARENT_ID;
        // MATCH_PARENT becomes a zero (match-constraint) width between the parent's start and end,
        // so the child still spans the layout.
        if (lp.width == LayoutParams.MATCH_PARENT) {
          lp.width = 0;
          lp.endToEnd = LayoutParams.PARENT_ID;
        }
        lastChildId = child.getId();
      }
    }
    super.addView(child, index, params);
  }
}
