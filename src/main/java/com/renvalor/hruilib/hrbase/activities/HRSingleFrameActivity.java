package com.renvalor.hruilib.hrbase.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Activity showing one fragment at a time in its content frame. Children opened with
 * addToBackStack are popped by Back/Up.
 */
public abstract class HRSingleFrameActivity extends HRBottomComponentsActivity {

  private String currentChildTag;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FragmentManager fm = getSupportFragmentManager();
    fm.addOnBackStackChangedListener(() -> {
      Fragment child = fm.findFragmentById(R.id.base_content);
      currentChildTag = child != null ? child.getTag() : null;
      invalidateBottomAppBar();
    });
    if (savedInstanceState != null) {
      for (Fragment f : fm.getFragments()) {
        if (f instanceof HRFragment) {
          if (f.getId() == R.id.base_content) {
            currentChildTag = f.getTag();
          }
          onFragmentRetrieved((HRFragment) f, f.getTag());
        }
      }
    }
  }

  /** Called from onCreate for each fragment the FragmentManager restored after a recreation. */
  protected abstract void onFragmentRetrieved(HRFragment fragment, String tag);

  public void openFragment(HRFragment fragment, String tag) {
    openFragment(fragment, tag, false);
  }

  public void openFragment(HRFragment fragment, String tag, boolean addToBackStack) {
    FragmentTransaction tx = getSupportFragmentManager().beginTransaction().replace(R.id.base_content, fragment, tag);
    if (addToBackStack) {
      tx.addToBackStack(tag);
    }
    tx.commit();
    currentChildTag = tag;
  }

  /** Tag of the fragment shown in the frame. */
  protected String getCurrentChildTag() {
    return currentChildTag;
  }
}
