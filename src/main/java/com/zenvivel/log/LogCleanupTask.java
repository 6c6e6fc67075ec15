package com.zenvivel.log;

/**
 *
 * <pre>
 * ====== old log file cleanup task ======
 * </pre>
 */
final class LogCleanupTask implements Runnable {

    @Override
    public final void run() {
        // Runs on the periodic schedule set up when file log is enabled.
        Logger.clearOldLogs();
    }

}
