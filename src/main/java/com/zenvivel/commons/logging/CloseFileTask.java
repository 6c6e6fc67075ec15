/*
 * Shuts down file logging: it drains the queued lines through Logger.flushTask, clears
 * Logger.pendingLines so log calls stop queueing, then detaches Logger.logWriter, writes a stop
 * footer with package, process and user details, and closes it. Because logWriter is left null,
 * the next scheduled FlushTask run finds no writer and does not post itself again, which ends the
 * periodic flush chain.
 */
package com.zenvivel.commons.logging;

import com.zenvivel.commons.bitmap.AppContext;
import com.zenvivel.commons.bitmap.DateUtils;
import com.zenvivel.commons.bitmap.ProcessInfo;

import java.io.PrintWriter;

/**
 * call to shutdown the logging file writing thread
 */
final class CloseFileTask implements Runnable {
    @Override
    public final void run() {
        try {
            Logger.flushTask.run();
        } catch (Exception e) {
        }
        Logger.pendingLines = null;
        try {
            PrintWriter writer = Logger.logWriter;
            Logger.logWriter = null;
            if (writer != null) {
                String packageName = AppContext.getPackageName();
                String processName = ProcessInfo.getProcessName();
                int processId = android.os.Process.myPid();
                int userId = android.os.Process.myUid();
                writer.println("--- LOG stop @ " + DateUtils.getCurentTimeString());
                writer.println("--- packageName: " + packageName);
                writer.println("--- processName: " + processName);
                writer.println("--- processID: " + processId);
                writer.println("--- userID: " + userId);
                writer.println();
                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
        } finally {
            // Both fields end null even if writing the footer throws, so later log calls and
            // flushes treat file logging as off.
            Logger.logWriter = null;
            Logger.pendingLines = null;
        }
    }
}
