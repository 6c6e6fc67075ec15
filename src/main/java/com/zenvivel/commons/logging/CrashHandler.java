/*
 * Uncaught-exception handler that writes a crash block through Logger.logE: the crash header, the
 * device description, and the exception with its stack trace. It then forces a flush so the queued
 * lines reach the log file, and passes the exception on to the handler it replaced.
 */
package com.zenvivel.commons.logging;

import com.zenvivel.commons.bitmap.DeviceCompat;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final Thread.UncaughtExceptionHandler previousHandler;

    CrashHandler(Thread.UncaughtExceptionHandler old) {
        this.previousHandler = old;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // print the crash logs to file ASAP
        Logger.logE("############# [BEGIN] ####################################");
        Logger.logE(Logger.crashHeader);
        Logger.logE("----------------------------------------------------------"
                + DeviceCompat.getDeviceDescription());
        Logger.logE("----------------------------------------------------------");
        Logger.logE("!!!!!! Uncaught Exception from main thread: " + e.getClass().getName(), e);
        Logger.logE("############# [END] ######################################");

        // The flush runs here rather than waiting for the 15-second timer, so the crash lines are
        // written before control goes to the previous handler.
        Runnable f = Logger.flushTask;
        if (f != null) {
            f.run();
        }

        previousHandler.uncaughtException(t, e);
    }
}
