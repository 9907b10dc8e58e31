/*
 * Runs a subclass-supplied query in the background to fill a person-info list, then hands that
 * list and the collected errors to a listener. doInBackground clears notSortedPersonInfoList,
 * creates a fresh iterator container and error object, and calls populatePersonInfoList, which is
 * expected to assign the field. onPostExecute then passes the field and the returned error to the
 * listener, if one is still reachable.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrobjects.asynctasks.HRAsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class HR_PersonInfoListLoadTask extends HRAsyncTask<Void, errorInfo>  {

    public interface OnPersonInfoListLoadTaskListener {
        void onPersonInfoListLoadTaskResponse(List<? extends IHRPersonInfo> personInfoList, errorInfo error);
    }

    protected List<? extends IHRPersonInfo> notSortedPersonInfoList;
    /**
     * Held weakly so the task does not keep the listener alive; once the listener is collected,
     * the result is silently dropped.
     */
    private WeakReference<OnPersonInfoListLoadTaskListener> listener;

    public void setOnLoadListener(OnPersonInfoListLoadTaskListener listener) {
        this.listener = new WeakReference<OnPersonInfoListLoadTaskListener>(listener);
    }

    @Override
    protected errorInfo doInBackground(Void... params) {
        DbIteratorContainer dic = new DbIteratorContainer();
        errorInfo err = new errorInfo();
        // call the task population
        notSortedPersonInfoList = null;
        populatePersonInfoList(dic, err);
        return err;
    }

    @Override
    protected void onPostExecute(errorInfo error) {
        super.onPostExecute(error);
        // The reference is null when setOnLoadListener was never called, and get() returns null
        // once the listener is collected; in both cases nothing is notified.
        OnPersonInfoListLoadTaskListener l = listener != null ? listener.get() : null;
        if (l != null) l.onPersonInfoListLoadTaskResponse(notSortedPersonInfoList, error);
    }

    /**
     * Override this method to implement the query that get personInfo list needed for view
     * @param dic           iterator container
     * @param errInfo       error info
     */
    protected abstract void populatePersonInfoList(DbIteratorContainer dic, errorInfo errInfo);
}
