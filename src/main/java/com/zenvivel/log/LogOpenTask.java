/*
 * Opens a new log file in the app's log directory and hands its writer to Logger. It also installs
 * a fresh, empty line queue. It then writes a header of package, process name, pid, uid, file
 * path, build time and device description, and starts the 15-second flush cycle. If anything
 * fails, the shared state is reset and file logging is switched off again.
 * Logger.fileLogEnabled(true, ...) runs it inline or on a worker.
 */
package com.zenvivel.log;

import com.zenvivel.common.AppDirs;
import com.zenvivel.common.AppInfo;
import com.zenvivel.common.DeviceInfo;
import com.zenvivel.common.ProcessInfo;
import com.zenvivel.common.TimeUtils;
import com.zenvivel.thread.ThreadPool;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;

/**
 * <pre>
 * ====== background log-open task ======
 * </pre>
 */
final class LogOpenTask implements Runnable {

    @Override
    public final void run() {
        final String packageName = AppInfo.getPackageName();
        // The safe process name goes into the file name; the plain process name is used only in
        // the header.
        final String sourceProcessName = ProcessInfo.getSafeProcessName();
        String processName = ProcessInfo.getProcessName();
        final int processId = android.os.Process.myPid();
        final int userId = android.os.Process.myUid();
        final String startupTimeString = TimeUtils.getCurentTimeString();
        final String buildTimeString = AppInfo.guessBuildTime();

        // Example: uid 10123 and pid 4567 give <start time>_u-10123_p-4567_<safe process
        // name>.log.
        final String logFileName = new StringBuilder().append(startupTimeString)
                .append("_u-").append(userId)
                .append("_p-").append(processId).append("_")
                .append(sourceProcessName).append(".log").toString();
        final File file = new File(AppDirs.getLogDir(), logFileName);
        try {
            final PrintWriter previousWriter = Logger.fileWriter;
            // The new writer is installed before the old one is closed, so reopening while a file
            // is open switches files.
            Logger.fileWriter = new PrintWriter(file);
            if (previousWriter != null) {
                previousWriter.close();
            }
            // A fresh queue replaces any earlier one, so lines not yet flushed to a previous file
            // are dropped.
            Logger.pendingLines = new LinkedList<String>();
            // The header goes straight to the writer, not the queue, so it precedes every queued
            // line.
            Logger.fileWriter.println(new StringBuilder().append("+++ LOG start @ ")
                    .append(startupTimeString).toString());
            Logger.fileWriter.println(new StringBuilder().append("+++ packageName: ")
                    .append(packageName).toString());
            Logger.fileWriter.println(new StringBuilder().append("+++ processName: ")
                    .append(processName).toString());
            Logger.fileWriter.println(new StringBuilder().append("+++ processID: ")
                    .append(processId).toString());
            Logger.fileWriter.println(new StringBuilder().append("+++ userID: ")
                    .append(userId).toString());
            Logger.fileWriter.println(new StringBuilder().append("+++ logFileName: ")
                    .append(file.getPath()).toString());
            Logger.fileWriter.println(new StringBuilder().append("+++ compile at: ")
                    .append(buildTimeString).toString());
            Logger.fileWriter.println();
            Logger.fileWriter.println(DeviceInfo.getDeviceDescription());
            Logger.fileWriter.println();

            // Starts the flush cycle; LogFlushTask reposts itself after each successful flush.
            ThreadPool.postOnWorkerDelayed(Logger.flushTask, 15 * 1000);
            android.util.Log.e("LOG", new StringBuilder().append("enable file log success @ ")
                    .append(file.getCanonicalPath()).toString());
            android.util.Log.e("LOG", " ");
        } catch (Exception x) {
            // Clearing both makes writeLog stop queueing and LogFlushTask skip its work.
            Logger.fileWriter = null;
            Logger.pendingLines = null;
            // Schedules LogCloseTask, which finds no writer and writes no footer.
            Logger.fileLogEnabled(false);
            android.util.Log.e("LOG", new StringBuilder().append("Unable to create file log @ ")
                    .append(logFileName).toString(), x);
        }
    }

}
