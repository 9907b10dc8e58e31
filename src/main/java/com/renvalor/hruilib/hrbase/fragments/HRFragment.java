package com.renvalor.hruilib.hrbase.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fragments of the app: memory data across recreation, background jobs and tasks tied
 * to the fragment, and the title the host shows for it.
 */
public abstract class HRFragment extends Fragment {

  /** Argument: false when the fragment is shown on its own, not as a pane next to a master. */
  public static final String IS_DETAIL_FRAGMENT_TAG = "isDetailFragment";
  private static final String MEMORY_BUNDLE_KEY = "hrFragmentMemoryBundleKey";

  private int memoryBundleKey;
  private final List<AsyncTask<?, ?, ?>> asyncTasks = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(savedInstanceState.getInt(MEMORY_BUNDLE_KEY));
      if (memoryBundle != null) {
        onRestoreMemoryData(memoryBundle);
      }
      retrieveDialogs(getChildFragmentManager());
      if (getFragmentManager() != null) {
        retrieveDialogs(getFragmentManager());
      }
    }
  }

  private void retrieveDialogs(FragmentManager fm) {
    for (Fragment f : fm.getFragments()) {
      if (f instanceof DialogFragment) {
        onDialogFragmentRetrieved((DialogFragment) f, f.getTag());
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    MemoryBundle memoryBundle = new MemoryBundle();
    onSaveMemoryData(memoryBundle);
    MemoryBundleMap.getInstance().removeBundle(memoryBundleKey);
    memoryBundleKey = MemoryBundleMap.getInstance().addBundle(memoryBundle);
    outState.putInt(MEMORY_BUNDLE_KEY, memoryBundleKey);
  }

  @Override
  public void onResume() {
    super.onResume();
    String title = getActivityTitleOverride(requireContext());
    if (title != null) {
      requireActivity().setTitle(title);
    }
  }

  @Override
  public void onDestroy() {
    for (AsyncTask<?, ?, ?> task : asyncTasks) {
      task.cancel(false);
    }
    asyncTasks.clear();
    super.onDestroy();
  }

  /** Objects that cannot go in a Bundle; they come back to onRestoreMemoryData from onCreate. */
  protected void onSaveMemoryData(MemoryBundle outState) { }

  protected void onRestoreMemoryData(MemoryBundle savedState) { }

  /** A dialog shown by this fragment that the FragmentManager restored after a recreation. */
  protected void onDialogFragmentRetrieved(DialogFragment fragment, String tag) { }

  /** Title the host activity shows while this fragment is on screen; null keeps the current one. */
  public String getActivityTitleOverride(Context context) { return null; }

  /** True when the fragment is a pane beside a master, on a master-detail screen. */
  public boolean hasDetailBehaviour() {
    Bundle args = getArguments();
    return (args == null || args.getBoolean(IS_DETAIL_FRAGMENT_TAG, true))
        && getActivity() instanceof HRLoggedAppActivity
        && ((HRLoggedAppActivity) getActivity()).hasMasterDetailBehaviour();
  }

  /** Asks the host activity to read its bottom menu again. */
  public void invalidateBottomMenu() {
    if (getActivity() instanceof HRLoggedAppActivity) {
      ((HRLoggedAppActivity) getActivity()).invalidateBottomNavigationMenu();
    } else if (getActivity() instanceof HRBottomComponentsActivity) {
      ((HRBottomComponentsActivity) getActivity()).invalidateBottomAppBar();
    }
  }

  public void hideSoftwareInput() {
    if (getActivity() instanceof HRActivity) {
      ((HRActivity) getActivity()).hideSoftwareInput();
    }
  }

  /** Shows the message as the error of a text field or of a TextInputLayout. */
  protected void setErrorConditionOnView(View view, int messageId) {
    if (view instanceof TextInputLayout) {
      ((TextInputLayout) view).setError(getString(messageId));
    } else if (view instanceof TextView) {
      ((TextView) view).setError(getString(messageId));
    }
  }

  /** Ties the task to this fragment: it is cancelled when the fragment is destroyed. */
  public void registerAsyncTask(AsyncTask<?, ?, ?> task) {
    asyncTasks.add(task);
  }

  public <T> AsyncJobManager<T> createAsyncJobManager(AsyncJob<T> job, errorInfo info) {
    return AsyncJobManager.create(this, job, info);
  }

  public <T> AsyncJobManager<T> createAsyncJobManager(Bundle args, AsyncJob<T> job, errorInfo info) {
    return AsyncJobManager.create(this, args, job, info);
  }
}
