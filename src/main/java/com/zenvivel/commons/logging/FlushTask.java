/*
 * Periodic flush step of the file log. When Logger.logWriter is set, it moves every queued line
 * from Logger.pendingLines to the writer, flushes, and checks the writer's error flag. On success
 * it posts Logger.flushTask again after 15 seconds; on failure it turns file logging off. With no
 * writer it does nothing, and the chain stops.
 */
package com.zenvivel.commons.logging;

import com.zenvivel.commons.thread.ThreadUtils;

import java.io.PrintWriter;
import java.util.LinkedList;

/**
 * call to flush log to file periodically in file-log mode.
 */
final class FlushTask implements Runnable {
    @Override
    public final void run() {
        PrintWriter writer = Logger.logWriter;
        if (writer != null) {
            boolean success = false;
            try {
                LinkedList<String> queue = Logger.pendingLines;
                if (queue != null) {
                    // Holding the queue's lock for the whole drain makes writeLog's addLast wait,
                    // so lines keep their order.
                    synchronized (queue) {
                        while (!queue.isEmpty()) {
                            String line = queue.getFirst();
                            queue.removeFirst();
                            writer.println(line);
                        }
                    }
                }
                writer.flush();
                success = !writer.checkError();
            } catch (Exception e) {
            }
            if (success) {
                ThreadUtils.postOnWorkerDelayed(Logger.flushTask, 15000);
            } else {
                android.util.Log.e("LOG", "Unable to flush file log to disk, now disable it");
                Logger.fileLogEnabled(false, false);
            }
        }
    }
}
