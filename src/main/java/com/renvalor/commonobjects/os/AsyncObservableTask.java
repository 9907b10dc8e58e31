package com.renvalor.commonobjects.os;

import android.os.AsyncTask;

/** AsyncTask base of the tasks whose result the caller observes by overriding onPostExecute. */
public abstract class AsyncObservableTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
