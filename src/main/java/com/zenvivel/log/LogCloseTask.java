/*
 * Shuts file logging down. It first writes out queued lines, then detaches the shared writer and
 * queue from Logger. If a writer was open, it appends a footer with stop time, package, process
 * name, pid and uid, then flushes and closes it. Logger.fileLogEnabled(false, ...) runs it either
 * inline or on a worker.
 */
package com.zenvivel.log;

import com.zenvivel.common.AppInfo;
import com.zenvivel.common.ProcessInfo;
import com.zenvivel.common.TimeUtils;

import java.io.PrintWriter;

/**
 * <pre>
 * ====== log close task ======
 * </pre>
 */
final class LogCloseTask implements Runnable {

    @Override
    public final void run() {
        // flush pending lines first
        try {
            // Must run before pendingLines is cleared, or queued lines are lost; any exception is
            // swallowed so the close still proceeds.
            Logger.flushTask.run();
        } catch (Exception x) {
            // ignored
        }

        // With the queue gone, writeLog and logF stop queueing new lines.
        Logger.pendingLines = null;
        try {
            final PrintWriter writer = Logger.fileWriter;
            // The shared field is cleared before the footer is written, so a flush task that runs
            // meanwhile sees null and does nothing, which also ends its 15-second repost cycle.
            Logger.fileWriter = null;
            if (null != writer) {
                final String packageName = AppInfo.getPackageName();
                final String processName = ProcessInfo.getProcessName();
                final int processId = android.os.Process.myPid();
                final int userId = android.os.Process.myUid();

                writer.println(new StringBuilder().append("--- LOG stop @ ")
                        .append(TimeUtils.getCurentTimeString()).toString());
                writer.println(new StringBuilder().append("--- packageName: ")
                        .append(packageName).toString());
                writer.println(new StringBuilder().append("--- processName: ")
                        .append(processName).toString());
                writer.println(new StringBuilder().append("--- processID: ")
                        .append(processId).toString());
                writer.println(new StringBuilder().append("--- userID: ")
                        .append(userId).toString());
                writer.println();
                writer.flush();
                writer.close();
            }
        } catch (Exception x) {
            // failed: give up
        } finally {
            // Repeats the reset so Logger is left with no writer and no queue even if writing the
            // footer throws.
            Logger.fileWriter = null;
            Logger.pendingLines = null;
        }
    }

}
