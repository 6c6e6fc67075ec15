/*
 * Runs an AsyncTask's background work after marking the task invoked and lowering the thread
 * priority, then posts the result.
 */
package com.zenvivel.thread;

final class TaskCallable extends AsyncTask.WorkerCallable {
    final AsyncTask task;

    TaskCallable(AsyncTask task) {
        this.task = task;
    }

    @Override
    public final Object call() {
        this.task.invoked.set(true);
        android.os.Process.setThreadPriority(10);
        return this.task.postResult(this.task.runInBackground());
    }
}
