/*
 * AsyncTask base without parameters or result; start runs it on the shared thread pool.
 */
package de.obviza.sync2.service;

import android.os.AsyncTask;

public abstract class VoidAsyncTask extends AsyncTask<Void, Void, Void> {

    public void start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
