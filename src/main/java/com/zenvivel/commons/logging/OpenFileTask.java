/*
 * Opens a new log file in AppDirs.getLogDir(), named from the current time, user id, process id
 * and short process name, and installs it as Logger.logWriter. It creates an empty
 * Logger.pendingLines so log calls start queueing, writes a start header with process, build and
 * device details, and posts the first FlushTask run 15 seconds later. Any failure clears both
 * fields and turns file logging off.
 */
package com.zenvivel.commons.logging;

import com.zenvivel.commons.bitmap.AppContext;
import com.zenvivel.commons.bitmap.AppDirs;
import com.zenvivel.commons.bitmap.DateUtils;
import com.zenvivel.commons.bitmap.DeviceCompat;
import com.zenvivel.commons.bitmap.ProcessInfo;
import com.zenvivel.commons.thread.ThreadUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;

/**
 * call to open the log file and start the periodic flushing
 */
final class OpenFileTask implements Runnable {
    @Override
    public final void run() {
        final String packageName = AppContext.getPackageName();
        final String shortProcName = ProcessInfo.getSafeProcessName();
        final String processName = ProcessInfo.getProcessName();
        final int processId = android.os.Process.myPid();
        final int userId = android.os.Process.myUid();
        final String ts = DateUtils.getCurentTimeString();
        final String buildTime = AppContext.guessBuildTime();
        // For example, with uid 10123, pid 4567 and short name main, the name is the time string
        // followed by "_u-10123_p-4567_main.log".
        final String fileName = ts + "_u-" + userId
                + "_p-" + processId + "_" + shortProcName + ".log";
        File file = new File(AppDirs.getLogDir(), fileName);
        try {
            final PrintWriter previousWriter = Logger.logWriter;
            // The new writer is installed before the old one is closed, so logWriter is not left
            // null between two enables.
            Logger.logWriter = new PrintWriter(file);
            if (previousWriter != null) {
                previousWriter.close();
            }
            // The queue is created only after a writer exists, so writeLog never queues lines for
            // a missing file.
            Logger.pendingLines = new LinkedList<String>();
            Logger.logWriter.println("+++ LOG start @ " + ts);
            Logger.logWriter.println("+++ packageName: " + packageName);
            Logger.logWriter.println("+++ processName: " + processName);
            Logger.logWriter.println("+++ processID: " + processId);
            Logger.logWriter.println("+++ userID: " + userId);
            Logger.logWriter.println("+++ logFileName: " + file.getPath());
            Logger.logWriter.println("+++ compile at: " + buildTime);
            Logger.logWriter.println();
            Logger.logWriter.println(DeviceCompat.getDeviceDescription());
            Logger.logWriter.println();
            // The header sits in the writer's buffer until this first flush writes it to disk.
            ThreadUtils.postOnWorkerDelayed(Logger.flushTask, 15000);
            android.util.Log.e("LOG", "enable file log success @ " + file.getCanonicalPath());
            android.util.Log.e("LOG", " ");
        } catch (Exception e) {
            // Clears both fields first so no log call queues lines into a failed file; the disable
            // call then posts CloseFileTask, which finds no writer to close.
            Logger.logWriter = null;
            Logger.pendingLines = null;
            Logger.fileLogEnabled(false);
            android.util.Log.e("LOG", "Unable to create file log @ " + fileName, e);
        }
    }
}
