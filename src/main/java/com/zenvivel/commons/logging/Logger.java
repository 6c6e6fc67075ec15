/*
 * Static logging facade. Each message is tagged with logTag, a global sequence number and the
 * caller's class and method, then sent to logcat and, while file logging is on, appended to the
 * shared pendingLines queue. File output is run by worker tasks: OpenFileTask creates logWriter
 * and pendingLines and starts FlushTask, FlushTask drains the queue every 15 seconds,
 * CloseFileTask drains the queue and closes the file, and ClearOldLogsTask deletes old files. A
 * non-null pendingLines is the signal that file logging is active. It also installs a crash
 * handler and offers helpers that dump stack traces and object fields.
 */
package com.zenvivel.commons.logging;

import android.os.Environment;
import android.util.Log;

import com.zenvivel.commons.bitmap.AppDirs;
import com.zenvivel.commons.bitmap.UiThreadUtils;
import com.zenvivel.commons.thread.ThreadUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * lazy log maker...
 */
public final class Logger {
    public final static int LOG_LEVEL_E = 2;
    public final static int LOG_LEVEL_D = 1;
    public final static int LOG_LEVEL_I = 0;
    public final static int LOG_LEVEL_ALL = -1;
    public static int level = LOG_LEVEL_ALL;// default
    public static String logTag;
    private static int messageSeq = 0;

    /**
     * Synchronized, so threads never draw the same number; the count is shared across all threads.
     */
    private static synchronized int nextSeq() {
        return messageSeq++;
    }
    /**
     * Set by OpenFileTask and cleared by CloseFileTask, or by OpenFileTask itself on failure.
     */
    static PrintWriter logWriter = null;
    /**
     * Null whenever file logging is off; writeLog and logF check it before queueing.
     */
    static LinkedList<String> pendingLines = null;
    /**
     * One shared instance, so CrashHandler and flushLog can force the same flush that the timer
     * runs.
     */
    static Runnable flushTask = new FlushTask();
    /**
     * One reusable buffer per thread for building message strings.
     */
    static ThreadLocal<StringBuffer> threadBuffer = new ThreadLocal<java.lang.StringBuffer>();
    /**
     * Gates clearOldLogs; it is cleared once a cleanup pass finds no candidate files, and later
     * scheduled runs then return at once.
     */
    static boolean fileLogEnabled = true;
    /**
     * First line of the crash block written by CrashHandler; set through setCrashHeader.
     */
    static String crashHeader = "unknown";

    /**
     * Writes the message to logcat for levels I, D and E and queues it for the
     * file log when file logging is active; level F goes to the file log only.
     */
    private static void writeLog(int incall, String msg) {
        // Frame 0 is writeLog and frame 1 is the public log method, so frame 2 is the code that
        // called logI, logD, logE or logF.
        StackTraceElement[] element = new Throwable().getStackTrace();
        String classname = element[2].getClassName();
        String methodname = element[2].getMethodName();
        // Strips the package; for example, com.example.Foo becomes Foo, and a nested
        // a.b.Outer$Inner becomes Outer$Inner.
        int p = classname.lastIndexOf('.');
        if (p >= 0) {
            classname = classname.substring(p + 1);
        }

        StringBuffer sb = threadBuffer.get();
        if (sb == null) {
            sb = new StringBuffer();
            threadBuffer.set(sb);
        }

        String logString;
        synchronized (sb) {
            // The buffer is emptied before each use, so text from the previous message on this
            // thread never leaks in.
            sb.setLength(0);
            // With logTag App, sequence 7, class Foo, method bar and message hi, this builds
            // "[App.7][Foo.bar] hi".
            sb.append("[").append(logTag).append(".").append(nextSeq()).append("][").append(classname).append(".").append(methodname).append("] ").append(msg);
            logString = sb.toString();
        }

        switch (incall) {
            case LOG_LEVEL_I:
                Log.i(classname, logString);
                break;
            case LOG_LEVEL_D:
                Log.d(classname, logString);
                break;
            case LOG_LEVEL_E:
                Log.e(classname, logString);
                break;
            // MESSAGE_F (3) lands here, so logF lines skip logcat and only reach the file queue.
            default:
                break;
        }
        // The field is read once into a local, so a CloseFileTask clearing it in the middle of
        // this call cannot cause a null dereference.
        LinkedList<String> queue = pendingLines;
        if (queue != null) {
            try {
                String fileLineString;
                synchronized (sb) {
                    sb.setLength(0);
                    // The file line repeats the class first; the example above becomes
                    // "[Foo][App.7][Foo.bar] hi".
                    sb.append("[").append(classname).append("]").append(logString);
                    fileLineString = sb.toString();
                }
                synchronized (queue) {
                    queue.addLast(fileLineString);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void logI(String msg) {
        switch (level) {
            case LOG_LEVEL_ALL:
            case LOG_LEVEL_I: {
                writeLog(LOG_LEVEL_I, msg);
                break;
            }
        }
    }

    public static void logD(String msg) {
        switch (level) {
            case LOG_LEVEL_ALL:
            case LOG_LEVEL_I:
            case LOG_LEVEL_D: {
                writeLog(LOG_LEVEL_D, msg);
                break;
            }
        }
    }

    public static void logE(String msg) {
        switch (level) {
            case LOG_LEVEL_ALL:
            case LOG_LEVEL_I:
            case LOG_LEVEL_D:
            case LOG_LEVEL_E: {
                writeLog(LOG_LEVEL_E, msg);
                break;
            }
        }
    }

    public static final int MESSAGE_F = 3;

    /**
     * Ignores level and skips the costly stack walk entirely when file logging is off.
     */
    public static void logF(String msg) {
        if (pendingLines != null) {
            writeLog(MESSAGE_F, msg);
        }
    }

    /**
     * The throwable variants append its stack trace after a newline; the trace part is empty for
     * null or for a network lookup failure.
     */
    public static void logI(String msg, Throwable tr) {
        switch (level) {
            case LOG_LEVEL_ALL:
            case LOG_LEVEL_I: {
                writeLog(LOG_LEVEL_I, msg + "\n" + getStackTraceString(tr));
                break;
            }
        }
    }

    public static void logD(String msg, Throwable tr) {
        switch (level) {
            case LOG_LEVEL_ALL:
            case LOG_LEVEL_I:
            case LOG_LEVEL_D: {
                writeLog(LOG_LEVEL_D, msg + "\n" + getStackTraceString(tr));
                break;
            }
        }
    }

    public static void logE(String msg, Throwable tr) {
        switch (level) {
            case LOG_LEVEL_ALL:
            case LOG_LEVEL_I:
            case LOG_LEVEL_D:
            case LOG_LEVEL_E: {
                writeLog(LOG_LEVEL_E, msg + "\n" + getStackTraceString(tr));
                break;
            }
        }
    }

    public static void logF(String msg, Throwable tr) {
        if (pendingLines != null) {
            writeLog(MESSAGE_F, msg + "\n" + getStackTraceString(tr));
        }
    }

    /**
     * Walks the whole cause chain; an UnknownHostException anywhere in it suppresses the entire
     * trace, and null gives an empty string.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr != null) {
            Throwable t = tr;
            while (t != null) {
                if (t instanceof UnknownHostException) {
                    return "";
                }
                t = t.getCause();
            }

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            return sw.toString();
        }
        return "";
    }

    /**
     * @param enabled true to start async logging thread, and start collect
     *                logs to file. starting up this thread will degrade app runtime
     *                behavior to some extend, normally you warning the user clearly
     *                when you enable this feature.
     * @see AppDirs#getLogDir()
     * @see #clearOldLogs()
     */
    public static void fileLogEnabled(final boolean enabled) {
        fileLogEnabled(enabled, false);
    }

    /**
     * @param enabled    true to start async logging thread, and start collect
     *                   logs to file. starting up this thread will degrade app runtime
     *                   behavior to some extend, normally you warning the user clearly
     *                   when you enable this feature.
     * @param justTestIt true to block the calling thread till the process of
     *                   enable/disable completed NORMALLY, you must know the risk when
     *                   use it when enabled
     * @see AppDirs#getLogDir()
     * @see #clearOldLogs()
     */
    public static void fileLogEnabled(boolean enabled, final boolean justTestIt) {
        String state = Environment.getExternalStorageState();
        // A request to enable is downgraded to a disable when external storage isn't mounted, so
        // CloseFileTask runs instead.
        if (enabled && !Environment.MEDIA_MOUNTED.equals(state)) {
            android.util.Log.e("LOG", "ERROR: sdcard not available, could not create log file -- disable it");
            enabled = false;
        }
        if (enabled) {
            android.util.Log.e("LOG", " ");
            android.util.Log.e("LOG", "#######################################################################################");
            android.util.Log.e("LOG", "#  WARNING! WARNING! enabling file based log - this would degrade app performance!!!  #");
            android.util.Log.e("LOG", "#######################################################################################");
            android.util.Log.e("LOG", " ");
            Runnable r = new OpenFileTask();
            // A ClearOldLogsTask is scheduled on every enable call, including a justTestIt call.
            ThreadUtils.schedule(new ClearOldLogsTask(), 300L, 600L, TimeUnit.SECONDS);
            // justTestIt runs the task on the calling thread, so the file is open (or the attempt
            // has failed) when this returns.
            if (justTestIt) {
                r.run();
            } else {
                ThreadUtils.runOnWorker(r);
            }
        } else {
            Runnable r = new CloseFileTask();
            if (justTestIt) {
                r.run();
            } else {
                ThreadUtils.runOnWorker(r);
            }
        }
    }

    /**
     * Deletes up to 20 log files that are older than a day or dated in the future.
     *
     * @see #fileLogEnabled(boolean, boolean)
     * @see AppDirs#getLogDir()
     */
    static void clearOldLogs() {
        if (!Logger.fileLogEnabled) {
            return;
        }
        EventTimer timer = new EventTimer(1);
        timer.startEvent(0);
        File logDir = AppDirs.getLogDir();
        // A fresh OldLogFilter per pass restarts its 20-file limit and its reference time.
        String[] entries = logDir.list(new OldLogFilter());
        if (entries != null && entries.length != 0) {
            File f;
            for (String e : entries) {
                f = new File(logDir, e);
                // The filter can accept non-files such as old directories, so only plain files are
                // deleted.
                if (f.isFile()) {
                    try {
                        f.delete();
                    } catch (Exception e2) {
                    }
                }
            }
            timer.stopEvent(0);
            // With one timed event, the average is just this pass's duration in milliseconds.
            logI("clear: " + timer.getAverageTime(0));
        } else {
            // Only the branch with no candidates clears the flag; a pass that deletes files leaves
            // later passes running.
            Logger.fileLogEnabled = false;
        }
    }

    public static void setCrashHeader(String string) {
        Logger.crashHeader = string;
    }

    public static void setupUncaughtExceptionHandler() {
        // Must be called on the UI thread, which UiThreadUtils.ensureUiThread checks; the handler
        // is installed only on the current thread.
        UiThreadUtils.ensureUiThread();
        Thread ct = Thread.currentThread();
        Thread.UncaughtExceptionHandler old = ct.getUncaughtExceptionHandler();
        // The previous handler is chained, so calling this twice wraps twice and each crash block
        // is logged twice.
        ct.setUncaughtExceptionHandler(new CrashHandler(old));
    }

    /**
     * Runs the flush on the caller's thread. Because FlushTask posts itself again on success, each
     * call also starts another delayed flush.
     */
    public static void flushLog() {
        logI("flush log to file ...");
        Runnable f = flushTask;
        if (f != null) {
            f.run();
        }
    }

    public static void dumpTrace(int num) {
        StackTraceElement[] element = new Throwable().getStackTrace();
        // Frame 0 is dumpTrace, so the loop starts at 1 with its caller; num = 5 prints frames 1
        // to 4, and num is capped at the stack depth.
        int length = element.length > num ? num : element.length;
        String callby = element[1].getFileName();
        logI(" {callby:" + callby + " total " + length + "--------------");
        for (int i = 1; i < length; i++) {
            logI((i) + " " + callby + ">>>>" + element[i].getClassName() + ".." + element[i].getMethodName() + ",line:" + element[i].getLineNumber());
        }
        logI(callby + "  }");
    }

    public static void WARNINGLOGGER(String msg) {
        logE("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!dotools_waring!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!:");
        logE(msg);
    }

    public static void dumpBean(Object bean) {
        Class<?> actionclass = bean.getClass();
        // Covers only fields declared on the runtime class, not inherited ones; private ones are
        // made readable first.
        Field[] fidle = actionclass.getDeclaredFields();

        try {
            for (Field field : fidle) {
                field.setAccessible(true);
                // Field.toString gives something like "private int com.example.Foo.count", so the
                // part after the last dot is "count"; the line reads "Foo.count --> 5".
                String content1 = field.toString().substring(field.toString().lastIndexOf(".") + 1);
                System.out.println();
                Logger.logE(actionclass.getSimpleName() + "." + content1 + " --> " + field.get(bean));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
