package com.renvalor.hruilib.hrbase.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;

/**
 * Activity with a toolbar on top and a bottom app bar holding a main action (floating button) and
 * a row of action buttons. setContentView puts the subclass content between the two bars. The
 * hooks are read in onPostCreate and again on invalidateBottomAppBar().
 */
public abstract class HRBottomComponentsActivity extends HRActivity {

  protected Toolbar toolbar;
  protected BottomAppBar bottomAppBar;
  private ViewGroup content;
  private ViewGroup buttonsContainer;
  private FloatingActionButton mainAction;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // the toolbar of the layout replaces the window action bar of the theme
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    super.setContentView(R.layout.base_activity_bottom_components);
    toolbar = findViewById(R.id.base_toolbar);
    setSupportActionBar(toolbar);
    content = findViewById(R.id.base_content);
    bottomAppBar = findViewById(R.id.base_bottom_app_bar);
    buttonsContainer = findViewById(R.id.base_buttons_container);
    mainAction = findViewById(R.id.base_main_action);
    mainAction.setOnClickListener(v -> onMainActionSelected(false));
    mainAction.setOnLongClickListener(v -> {
      onMainActionSelected(true);
      return true;
    });
    inflateToolbarChildren(getLayoutInflater(), toolbar);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    invalidateBottomAppBar();
  }

  @Override
  public void setContentView(int layoutResID) {
    content.removeAllViews();
    getLayoutInflater().inflate(layoutResID, content, true);
  }

  /** The container of the content set by setContentView. */
  protected ViewGroup getContentContainer() { return content; }

  public void setDisplayHomeAsUpEnabled(boolean enabled) {
    getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
  }

  /** Reads the bottom bar hooks again and updates bars, main action and action buttons. */
  public void invalidateBottomAppBar() {
    boolean barShown = shouldInflateBottomNavigation();
    bottomAppBar.setVisibility(barShown ? View.VISIBLE : View.GONE);
    ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin = barShown ? getActionBarSize() : 0;
    content.requestLayout();
    bottomAppBar.setHideOnScroll(needNestedScrollingBehavior());
    ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(shouldInflateCollapsibleToolbar()
        ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);

    if (barShown && shouldShowMainAction()) {
      mainAction.setImageDrawable(getMainActionIcon(this));
      mainAction.setContentDescription(getMainActionDescription(this));
      mainAction.setEnabled(getMainActionEnabled());
      mainAction.show();
    } else {
      mainAction.hide();
    }

    ActionsMenu menu = new ActionsMenu();
    onCreateButtonsActions(menu);
    onPrepareButtonsActions(menu);
    boolean buttonsShown = barShown && shouldShowButtonsActions();
    buttonsContainer.setVisibility(buttonsShown ? View.VISIBLE : View.GONE);
    if (buttonsShown) {
      menu.renderInto(buttonsContainer, getBottomButtonsWithIconsType() == 1, this::onButtonActionMenuItemSelected);
    }
  }

  private int getActionBarSize() {
    TypedValue value = new TypedValue();
    getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
    return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
  }

  /** Lets a subclass add its own views into the toolbar. */
  protected void inflateToolbarChildren(LayoutInflater inflater, ViewGroup parent) { }

  /** Whether the bars hide while the content scrolls. */
  protected boolean needNestedScrollingBehavior() { return false; }

  /** Whether the toolbar scrolls away with the content. */
  protected boolean shouldInflateCollapsibleToolbar() { return false; }

  protected boolean shouldInflateBottomNavigation() { return false; }

  protected boolean shouldShowMainAction() { return false; }

  protected Drawable getMainActionIcon(Context context) { return null; }

  protected String getMainActionDescription(Context context) { return null; }

  protected boolean getMainActionEnabled() { return true; }

  /** The main action was tapped (longPress false) or long-pressed. */
  protected void onMainActionSelected(boolean longPress) { }

  /** 1: the action buttons show their icons next to the titles; 0: titles only. */
  protected int getBottomButtonsWithIconsType() { return 0; }

  protected boolean shouldShowButtonsActions() { return false; }

  protected void onCreateButtonsActions(ActionsMenu menu) { }

  protected void onPrepareButtonsActions(ActionsMenu menu) { }

  protected void onButtonActionMenuItemSelected(ActionsMenu menu, ActionMenuItem menuItem) { }
}
