package com.renvalor.hruilib.hrbase.fragments;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fragment of a dashboard: a few short lists of the user's data, reloaded by refreshData.
 */
public abstract class DashboardListsFragment extends HRFragment {

  public abstract void refreshData();

  /** Each time the dashboard shows, its lists are read again (a download served from the cache gives no table notice). */
  @Override
  public void onResume() {
    super.onResume();
    refreshData();
  }

  /** Even spacing around the items of a dashboard list, whatever its orientation. */
  protected RecyclerView.ItemDecoration getDefaultItemDecoration() {
    final int space = Math.round(4 * getResources().getDisplayMetrics().density);
    return new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(space, space, space, space);
      }
    };
  }
}
