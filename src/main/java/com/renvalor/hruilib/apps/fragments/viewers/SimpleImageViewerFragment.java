package com.renvalor.hruilib.apps.fragments.viewers;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Image viewer without the file actions (full screen, share, save) in the menu.
 */
public class SimpleImageViewerFragment extends HRImageViewerFragment {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
  }
}
