/*
 * Runs an AsyncTask's background work by flagging the worker as started, dropping the thread to
 * background priority, then returning doInBackground's result for the task's params.
 */
package com.zenvivel.commons.thread;

import android.os.Process;

final class TaskCallable extends AsyncTask.WorkerCallable {

    final AsyncTask task;

    TaskCallable(AsyncTask task) {
        super((byte) 0);
        this.task = task;
    }

    @Override
    public final Object call() {
        task.workerStarted.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return task.doInBackground(task.getParams());
    }
}
