package com.renvalor.zcontrolslib.layouts;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

/** Tabs of a TabLayout known by string tags. */
public class TabLayoutHelper {
  private final TabLayout tabLayout;

  /** view: a TabLayout. */
  public TabLayoutHelper(View view) {
    tabLayout = (TabLayout) view;
  }

  public void addNewTab(int titleRes, String tag) {
    tabLayout.addTab(tabLayout.newTab().setText(titleRes).setTag(tag));
  }

  public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
    tabLayout.addOnTabSelectedListener(listener);
  }

  public void removeOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
    tabLayout.removeOnTabSelectedListener(listener);
  }

  public int getTabCount() {
    return tabLayout.getTabCount();
  }

  public void removeAllTabs() {
    tabLayout.removeAllTabs();
  }

  /** Selects the tab of the tag; nothing happens when no tab has it. */
  public void selectTabByTag(String tag) {
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab != null && tag.equals(tab.getTag())) {
        tab.select();
        return;
      }
    }
  }

  public void setVisibility(int visibility) {
    tabLayout.setVisibility(visibility);
  }
}
