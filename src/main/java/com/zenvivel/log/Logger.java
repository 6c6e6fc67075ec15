package com.zenvivel.log;

import android.os.Environment;

import com.zenvivel.common.AppDirs;
import com.zenvivel.common.ThreadUtil;
import com.zenvivel.thread.ThreadPool;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * ====== Logger ======
 * - used to log application activities/events
 * - log to Android log system, messages prefixed with the configured log-tag.
 * - if file log enabled, will store activities/events/exceptions to file
 * - file log capability might degrade application performance, so make sure you know what you are doing -:)</pre>
 * 
 */
public final class Logger {

    /**
     * log-level: all.
     */
    public static final int LOG_ALL = -0x01;

    /**
     * log-level: information.
     */
    public static final int LOG_INFO = 0;
    /**
     * log-level: debug.
     */
    public static final int LOG_DEBUG = 1;
    /**
     * log-level: error (default).
     */
    public static final int LOG_ERROR = 2;

    /**
     * TAG: log-tag prefixed to every message
     */
    public static String logTag;

    /**
     * Log level as configured, default to LOG_ERROR
     */
    public static int logLevel = LOG_ERROR;

    /** message counter, reset app-wise */
    private static int messageCount = 0;

    /** file log state/config */
    static PrintWriter fileWriter = null;
    /**
     * pendingLines is the file-log on/off switch: null means file log is off and nothing is
     * queued. LogOpenTask sets it and LogCloseTask clears it.
     */
    static LinkedList<String> pendingLines = null;
    static Runnable flushTask = new LogFlushTask();
    /**
     * Each thread reuses its own StringBuffer to build messages, so no new buffer is allocated per
     * call.
     */
    static ThreadLocal<StringBuffer> threadBuffer = new ThreadLocal<StringBuffer>();
    /** clean old file log once to save some space */
    static boolean cleanupEnabled = true;
    /**
     * CrashLogHandler prints this as the second line of a crash dump. It stays "unknown" until
     * setCrashHeader is called.
     */
    static String crashHeader = "unknown";


    /** convenience methods ---------------- */

    private static void writeLog(int type, String msg) {
        StringBuffer buffer = threadBuffer.get();
        if (null == buffer) {
            buffer = new StringBuffer();
            threadBuffer.set(buffer);
        }

        /* for Android log system */
        String myMsg;
        // messageCount goes up once per message, including file-only ones, so the sequence numbers
        // run across all levels.
        synchronized (Logger.class) {
            buffer.setLength(0);
            buffer.append("[").append(Logger.logTag).append(".")
                    .append(messageCount).append("]").append("[")
                    .append("N/A").append(".").append("N/A").append("]").append(" ")
                    .append(msg);
            myMsg = buffer.toString();
            messageCount++;
        }

        // LOG_FILE (3) falls into default, so file-only messages skip the Android log but are
        // still queued below.
        switch (type) {
            case LOG_INFO:
                android.util.Log.i("N/A", myMsg);
                break;
            case LOG_DEBUG:
                android.util.Log.d("N/A", myMsg);
                break;
            case LOG_ERROR:
                android.util.Log.e("N/A", myMsg);
                break;
            default:// ignore anything else
                break;
        }

        // The field is read once into a local, so a close that nulls it on another thread cannot
        // null it between the check and addLast.
        final LinkedList<String> pending = pendingLines;
        if (null != pending) {
            try {
                String fileLine;
                synchronized (buffer) {
                    buffer.setLength(0);
                    buffer.append("[").append("N/A").append("]").append(myMsg);
                    fileLine = buffer.toString();
                }
                // LogFlushTask drains this list under the same lock on a worker thread.
                synchronized (pending) {
                    pending.addLast(fileLine);
                }
            } catch (Exception x) {
                // only for file log
            }
        }
    }

    public static void logI(String msg) {
        // A lower logLevel is more verbose. Info lines print only at LOG_ALL or LOG_INFO.
        switch (logLevel) {
            case LOG_ALL:
            case LOG_INFO:
                writeLog(LOG_INFO, msg);
                break;
            default:// ignore anything else
                break;
        }
    }

    public static void logD(String msg) {
        switch (logLevel) {
            case LOG_ALL:
            case LOG_INFO:
            case LOG_DEBUG:
                writeLog(LOG_DEBUG, msg);
                break;
            default:// ignore anything else
                break;
        }
    }

    /**
     * Errors print at every defined level. A logLevel outside -1..2 silences logI, logD and logE
     * alike.
     */
    public static void logE(String msg) {
        switch (logLevel) {
            case LOG_ALL:
            case LOG_INFO:
            case LOG_DEBUG:
            case LOG_ERROR:
                writeLog(LOG_ERROR, msg);
                break;
            default:// ignore anything else
                break;
        }
    }

    /**
     * Kept outside the Android-log switch values so these messages reach only the file.
     */
    private static final int LOG_FILE = 3;// file log only

    /** log messages to file ONLY, ONLY when file log enabled */
    public static void logF(String msg) {
        // Skips building the message entirely while file log is off.
        if (null != pendingLines) {
            writeLog(LOG_FILE, msg);
        }
    }

    /** convenience methods for logging exceptions */

    public static void logI(String msg, Throwable t) {
        switch (logLevel) {
            case LOG_ALL:
            case LOG_INFO:
                writeLog(LOG_INFO, new StringBuilder().append(msg).append("\n")
                        .append(getStackTraceString(t)).toString());
                break;
            default:// ignore anything else
                break;
        }
    }

    public static void logD(String msg, Throwable t) {
        switch (logLevel) {
            case LOG_ALL:
            case LOG_INFO:
            case LOG_DEBUG:
                writeLog(LOG_DEBUG, new StringBuilder().append(msg).append("\n")
                        .append(getStackTraceString(t)).toString());
                break;
            default:// ignore anything else
                break;
        }
    }

    public static void logE(String msg, Throwable t) {
        switch (logLevel) {
            case LOG_ALL:
            case LOG_INFO:
            case LOG_DEBUG:
            case LOG_ERROR:
                writeLog(LOG_ERROR, new StringBuilder().append(msg).append("\n")
                        .append(getStackTraceString(t)).toString());
                break;
            default:// ignore anything else
                break;
        }
    }

    public static void logF(String msg, Throwable t) {
        // This check also avoids rendering the stack trace when nothing would be written.
        if (null != pendingLines) {
            writeLog(LOG_FILE, new StringBuilder().append(msg).append("\n")
                    .append(getStackTraceString(t)).toString());
        }
    }


    /**
     * get stack trace from throwable
     */
    public static String getStackTraceString(Throwable t) {
        // If any throwable in the cause chain is an UnknownHostException, the whole trace is
        // dropped, not only that cause. A null throwable also yields "".
        if (null != t) {
            Throwable node = t;
            for (; null != node; node = node.getCause()) {
                if (node instanceof UnknownHostException) {
                    return "";
                }
            }
            final StringWriter s = new StringWriter();
            t.printStackTrace(new PrintWriter(s));
            return s.toString();
        } else {
            return "";
        }
    }

    /**** file only log ****/

    /**
     * Call this to quickly enable file log capability.
     */
    public static void fileLogEnabled(boolean enabled) {
        fileLogEnabled(enabled, false);
    }

    /**
     * Call this to configure file log capability.
     *
     * @param enabled true to enable file log, false to disable.
     * @param immediate true to configure immediately(in current thread), false to configure asynchronously(in worker thread).
     */
    public static void fileLogEnabled(boolean enabled, boolean immediate) {
        /* check if we have access to SDCard */
        String mediaState = Environment.getExternalStorageState();
        // External storage must be mounted. Otherwise an enable request turns into a disable, and
        // the close task runs instead.
        if (enabled && !Environment.MEDIA_MOUNTED.equals(mediaState)) {
            enabled = false;
            android.util.Log.e("LOG", "ERROR: sdcard not available, could not create log file -- disable it");
        }
        if (enabled) {
            android.util.Log.e("LOG", " ");
            android.util.Log
                    .e("LOG",
                            "#######################################################################################");
            android.util.Log
                    .e("LOG",
                            "#  WARNING! WARNING! enabling file based log - this would degrade app performance!!!  #");
            android.util.Log
                    .e("LOG",
                            "#######################################################################################");
            android.util.Log.e("LOG", " ");
            final Runnable task = new LogOpenTask();
            // Cleanup first runs 5 minutes after enabling and then every 10 minutes. Each enable
            // call schedules it again.
            ThreadPool.schedule(new LogCleanupTask(), 5*60L,10*60L, TimeUnit.SECONDS); //延迟5分钟执行，10分钟运行一次
            // immediate opens the file on the caller's thread, so lines logged right after this
            // call can already be queued.
            if (immediate) {
                task.run();
            } else {
                ThreadPool.runOnWorker(task);
            }
        } else {
            final Runnable task = new LogCloseTask();
            if (immediate) {
                task.run();
            } else {
                ThreadPool.runOnWorker(task);
            }
        }
    }

    static void clearOldLogs() {
        // This flag drops to false the first time a pass finds nothing to delete. Every later
        // scheduled run then returns at once.
        if (!cleanupEnabled) {
            return;
        }

        // truly enter clear up one...
        EventTimer et = new EventTimer(1);
        et.startEvent(0);
        File logDir = AppDirs.getLogDir();
        // OldLogFilter accepts at most 20 names per pass, so a larger backlog is cleared over
        // several runs.
        String[] allLogs = logDir.list(new OldLogFilter());
        if (null == allLogs || 0 == allLogs.length) {
            cleanupEnabled = false;
            return;
        }
        for (String aLog : allLogs) {
            File file = new File(logDir, aLog);
            if (file.isFile()) {
                try {
                    file.delete();
                } catch (Exception x) {
                    // ignored
                }
            }
        }
        et.stopEvent(0);
        logI("clear: " + et.getAverageTime(0));
    }

    public static void setCrashHeader(String crashHeader) {
        Logger.crashHeader = crashHeader;
    }

    /** call this from application launcher/root activity to install a uncaught-exception-handler(for current thread) */
    public static void setupUncaughtExceptionHandler() {
        // Must be called on the UI thread. The handler covers only that thread and chains to the
        // one it replaces.
        ThreadUtil.ensureUiThread();
        final Thread currentThread = Thread.currentThread();
        final Thread.UncaughtExceptionHandler oldHandler = currentThread.getUncaughtExceptionHandler();
        // set crash handler
        currentThread.setUncaughtExceptionHandler(new CrashLogHandler(oldHandler));
    }

    /** flush log to disk */
    public static void flushLog() {
        logI("flush log to file ...");
        // Runs the flush on the caller's thread. While a writer is open, it also schedules another
        // flush 15 s later.
        if (null != flushTask) {
            flushTask.run();
        }
    }

    /** dump trace when debug */
    public static void dumpTrace(int TraceLength) {
        // Frame 0 is dumpTrace itself, so output starts at frame 1, the caller. Example:
        // TraceLength 5 with a 20-frame stack logs frames 1..4.
        StackTraceElement[] traceException = (new Throwable()).getStackTrace();
        int limit = TraceLength > traceException.length ? traceException.length : TraceLength;
        int i = 1;
        String callby = traceException[1].getFileName();
        logI(" {callby:" + callby + " total " + limit + "--------------");
        while (i < limit) {
            logI(i + " " + callby + ">>>>" + traceException[i].getClassName() + ".." + traceException[i].getMethodName() + ",line:" + traceException[i].getLineNumber());
            i++;
        }
        logI(callby + "  }");

    }


    public static void WARNINGLOGGER(String msg) {
        logE("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!examplesoft_waring!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!:");
        logE(msg);
    }


    public static void dumpBean(Object object) {
        // Only fields declared on the object's own class are listed; private ones are made
        // accessible first.
        Field[] fields = object.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.toString().substring(field.toString().lastIndexOf(".") + 1);
                System.out.println();
                logE(object.getClass().getSimpleName() + "." + name + " --> "
                        + field.get(object));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
