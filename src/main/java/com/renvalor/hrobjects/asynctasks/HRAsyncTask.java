package com.renvalor.hrobjects.asynctasks;

import com.renvalor.commonobjects.os.AsyncHRPBaseTask;

/** AsyncTask without progress values that can show a wait dialog while it runs. */
public abstract class HRAsyncTask<Params, Result> extends AsyncHRPBaseTask<Params, Void, Result> {
}
