/*
 * Wraps a private android.os.AsyncTask subclass, Worker, and forwards its lifecycle callbacks to
 * the overridable methods here. Subclasses therefore depend on this type rather than the platform
 * one. execute, cancel, isCancelled and getStatus all delegate to the single Worker created with
 * the instance. A platform AsyncTask runs only once, so each instance can be executed once.
 */
package com.dortefen.android.lib.commons.asynctask;

/**
 * 后台任务: doInBackground 在工作线程, 其余回调在主线程. 由 android.os.AsyncTask 执行.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private final Worker task = new Worker();

    private class Worker extends android.os.AsyncTask<Params, Progress, Result> {
        @Override
        protected void onPreExecute() {
            AsyncTask.this.onPreExecute();
        }

        @Override
        protected Result doInBackground(Params... params) {
            return AsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            AsyncTask.this.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Result result) {
            AsyncTask.this.onPostExecute(result);
        }

        /**
         * Needed because publishProgress is protected in the platform class, and only the inner
         * subclass can call it on behalf of the outer one.
         */
        void progress(Progress... values) {
            publishProgress(values);
        }
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected final void publishProgress(Progress... values) {
        task.progress(values);
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        task.execute(params);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return task.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return task.isCancelled();
    }

    public final Status getStatus() {
        // Works because these enum constants carry the same names as android.os.AsyncTask.Status.
        return Status.valueOf(task.getStatus().name());
    }
}
