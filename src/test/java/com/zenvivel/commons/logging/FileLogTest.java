package com.zenvivel.commons.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.zenvivel.commons.bitmap.AppDirs;
import com.zenvivel.commons.bitmap.AppEnvironment;
import com.zenvivel.commons.thread.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileLogTest {
    File logDir;

    @Before
    public void setUp() throws Exception {
        // The app's start switched the file log on the worker: that ends before the test switches it.
        final CountDownLatch started = new CountDownLatch(1);
        ThreadUtils.runOnWorker(started::countDown);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.initEnvironment(app, "weather", app.getPackageName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logDir = AppDirs.getLogDir();
    }

    @After
    public void tearDown() {
        Logger.fileLogEnabled(false, true);
        Logger.level = Logger.LOG_LEVEL_ALL;
    }

    /** The text of the log files the library opened (their names carry the uid). */
    String logText() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (File f : logDir.listFiles()) {
            if (f.getName().contains("_u-")) {
                sb.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    File file(String name, long ageMs) throws Exception {
        File f = new File(logDir, name);
        FileWriter w = new FileWriter(f);
        w.write("x");
        w.close();
        f.setLastModified(System.currentTimeMillis() - ageMs);
        return f;
    }

    @Test
    public void logLinesReachTheFileAndOldLogsAreCleared() throws Exception {
        File old = file("old.log", 2 * 86400000L);
        File future = file("future.log", -3600000L);
        File recent = file("recent.log", 3600000L);
        File oldText = file("old.txt", 2 * 86400000L);

        Logger.fileLogEnabled(true, true);
        Logger.level = Logger.LOG_LEVEL_E;
        Logger.logI("filtered out");
        Logger.logE("an error line");
        Logger.logF("file only line");
        Logger.flushLog();

        String text = logText();
        assertTrue(text, text.contains("+++ LOG start"));
        assertTrue(text, text.contains("[FileLogTest.logLinesReachTheFileAndOldLogsAreCleared] an error line"));
        assertTrue(text, text.contains("file only line"));
        assertFalse(text, text.contains("filtered out"));

        new ClearOldLogsTask().run();
        assertFalse(old.exists());
        assertFalse(future.exists());
        assertTrue(recent.exists());
        assertTrue(oldText.exists());
        assertTrue(logText().contains("an error line"));

        Logger.fileLogEnabled(false, true);
        assertTrue(logText().contains("--- LOG stop"));
    }

    @Test
    public void crashWritesItsLogAndChainsToThePreviousHandler() throws Exception {
        Logger.fileLogEnabled(true, true);
        Logger.setCrashHeader("weather crash");
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler saved = thread.getUncaughtExceptionHandler();
        final Throwable[] passedOn = new Throwable[1];
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0] = e;
            }
        });
        RuntimeException boom = new RuntimeException("boom in onCreate");
        try {
            Logger.setupUncaughtExceptionHandler();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, boom);
        } finally {
            thread.setUncaughtExceptionHandler(saved);
        }

        assertSame(boom, passedOn[0]);
        String text = logText();
        assertTrue(text, text.contains("[BEGIN]"));
        assertTrue(text, text.contains("weather crash"));
        assertTrue(text, text.contains("java.lang.RuntimeException: boom in onCreate"));
        assertTrue(text, text.indexOf("[END]") > text.indexOf("boom in onCreate"));
    }
}
