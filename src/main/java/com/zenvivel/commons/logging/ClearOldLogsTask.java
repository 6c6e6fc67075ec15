package com.zenvivel.commons.logging;

/**
 * call to remove old log files
 */
final class ClearOldLogsTask implements Runnable {
    public ClearOldLogsTask() {
    }

    /**
     * The deletion rules and the early exit are in Logger.clearOldLogs.
     */
    @Override
    public final void run() {
        Logger.clearOldLogs();
    }
}
