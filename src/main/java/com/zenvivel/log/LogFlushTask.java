/*
 * Moves queued log lines from Logger.pendingLines into the open file writer and flushes it. While
 * writes succeed it reposts itself every 15 seconds. With no writer it does nothing and posts
 * nothing, which ends the cycle once the file is closed. On a write error it switches file logging
 * off asynchronously.
 */
package com.zenvivel.log;

import com.zenvivel.thread.ThreadPool;

import java.io.PrintWriter;
import java.util.LinkedList;

/**
 * <pre>
 * ====== background flush log task ======
 * </pre>
 */
final class LogFlushTask implements Runnable {

    @Override
    public final void run() {
        boolean success = false;
        final PrintWriter writer = Logger.fileWriter;
        if (null != writer) {
            try {
                final LinkedList<String> pending = Logger.pendingLines;
                if (null != pending) {
                    // Locks the same list that writeLog locks when appending, so no line is added
                    // or lost between getFirst and removeFirst.
                    synchronized (pending) {
                        while (!pending.isEmpty()) {
                            String aLine = pending.getFirst();
                            pending.removeFirst();
                            writer.println(aLine);
                        }
                    }
                }
                writer.flush();
                // PrintWriter never throws IOException; checkError flushes and reports whether any
                // earlier write failed.
                success = !writer.checkError();
            } catch (Exception x) {
                // ignored
            }
            if (success) {
                // 15 * 1000 = 15000 ms until the next flush.
                ThreadPool.postOnWorkerDelayed(Logger.flushTask, 15 * 1000);
            } else {
                android.util.Log.e("LOG", "Unable to flush file log to disk, now disable it");
                // Schedules LogCloseTask on a worker thread.
                Logger.fileLogEnabled(false, false);
            }
        }
    }

}
