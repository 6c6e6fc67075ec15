/*
 * Replaces one thread's uncaught-exception handling. It writes a framed crash report through
 * Logger.logE, made of the crash header, the device description and the exception with its stack
 * trace. It then writes queued lines to the log file and passes the exception on to the handler
 * that was installed before. Logger.setupUncaughtExceptionHandler builds it with the current
 * thread's old handler.
 */
package com.zenvivel.log;

import com.zenvivel.common.DeviceInfo;

/**
 * <pre>
 * ====== CrashHandler for logging crash dump  ======
 * </pre>
 */
final class CrashLogHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler captured at install time, so earlier crash behavior still runs after this
     * report.
     */
    final Thread.UncaughtExceptionHandler previousHandler;

    CrashLogHandler(Thread.UncaughtExceptionHandler oldHandler) {
        previousHandler = oldHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        Logger.logE("############# [BEGIN] ####################################");
        Logger.logE(Logger.crashHeader);
        Logger.logE(new StringBuilder().append("----------------------------------------------------------")
                .append(DeviceInfo.getDeviceDescription()).toString());
        Logger.logE("----------------------------------------------------------");
        // The trace comes from Logger.getStackTraceString, which returns an empty string if any
        // cause in the chain is an UnknownHostException.
        Logger.logE(new StringBuilder().append("!!!!!! Uncaught Exception from main thread: ")
                .append(ex.getClass().getName()).toString(), ex);
        Logger.logE("############# [END] ######################################");
        // flushTask is a non-final static field, hence the check.
        if (null != Logger.flushTask) {
            // Runs synchronously on the crashing thread, so the report lines queued just above
            // reach the file before control passes to previousHandler.
            Logger.flushTask.run();
        }
        previousHandler.uncaughtException(thread, ex);
    }

}
