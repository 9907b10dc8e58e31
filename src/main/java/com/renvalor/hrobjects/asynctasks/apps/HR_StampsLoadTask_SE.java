/*
 * Base for loading stamps in the background: doInBackground creates an empty list, lets the
 * subclass fill it through populateData, optionally sorts it with the comparator and then reverses
 * it, and returns the errors. onPostExecute gives the list and errors to the listener. The setters
 * return this so they can be chained before the task runs.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.asynctasks.HRAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class HR_StampsLoadTask_SE extends HRAsyncTask<Void, errorInfo> {
    public interface OnStampsLoadListener {
        void onStampsLoaded(List<IHRStamp> stamps, errorInfo errorInfo);
    }

    private OnStampsLoadListener listener;

    protected List<IHRStamp> stamps;

    /**
     * Null keeps the order populateData produced.
     */
    private Comparator<? super IHRStamp> sortComparator = null;

    /**
     * Reversal runs after sorting, so without a comparator it reverses the insertion order.
     */
    private boolean revertedSort = false;

    public HR_StampsLoadTask_SE setOnStampsLoadListener(OnStampsLoadListener listener) {
        this.listener = listener;

        return this;
    }

    public HR_StampsLoadTask_SE setSortComparator(Comparator<? super IHRStamp> sortComparator) {
        this.sortComparator = sortComparator;

        return this;
    }

    public HR_StampsLoadTask_SE setRevertedSort(boolean revertedSort) {
        this.revertedSort = revertedSort;

        return this;
    }

    @Override
    protected errorInfo doInBackground(Void... params) {
        errorInfo errorInfo = new errorInfo();

        // A fresh list on each run, so the subclass helpers can append to it directly.
        this.stamps = new ArrayList<>();

        populateData(errorInfo);

        // Sorting and reversal run even when errorInfo holds errors, so the listener may get a
        // partial list.
        if(sortComparator != null) {
            Collections.sort(stamps, sortComparator);
        }

        if(revertedSort) {
            Collections.reverse(stamps);
        }

        return errorInfo;
    }

    @Override
    protected void onPostExecute(errorInfo errorInfo) {
        super.onPostExecute(errorInfo);

        // Without a listener, the loaded list is discarded.
        if(listener != null)
            listener.onStampsLoaded(stamps, errorInfo);
    }

    protected abstract void populateData(errorInfo errorInfo);
}
