package com.lanvenor.autoupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.utils.FileUtils;
import stubserver.UpdateServer;
import com.zenvivel.weather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdaterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;
    private File serverDir;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        serverDir = tmp.newFolder("update");
        server = new UpdateServer(serverDir).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serveProfile(int versionCode) throws Exception {
        String profile = "{\"versionCode\":" + versionCode + ",\"versionName\":\"1." + versionCode + "\",\"packageSize\":1536,"
                + "\"releaseNotes\":\"Faster radar\",\"downloadUrl\":\"http://update.autoupdater.example:30001/weather.apk\","
                + "\"breakpointSupport\":true,\"marketRelay\":false,\"marketArray\":[]}";
        Files.write(new File(serverDir, app.getPackageName() + ".json").toPath(), profile.getBytes("UTF-8"));
    }

    /**
     * Runs the check the way the app does and waits for its answer to reach the main thread.
     */
    private Intent check(Activity activity) throws Exception {
        new AutoUpdater().update(activity);
        // The serial executor is the process's: tasks that earlier tests' screens queued may run first.
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void checkShowsDialogOnlyForNewerVersion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        serveProfile(1);
        assertNull(check(activity));

        serveProfile(2);
        Intent shown = check(activity);
        assertEquals(UpdateDialogActivity.class.getName(), shown.getComponent().getClassName());
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, shown).setup().get();
        String text = ((TextView) dialog.findViewById(R.id.update_content)).getText().toString();
        assertTrue(text, text.contains("1.2") && text.contains("1.50KB") && text.contains("Faster radar"));

        // Ignore keeps this version from being offered again, except on a forced check.
        dialog.findViewById(R.id.update_id_ignore).performClick();
        assertNull(check(activity));
        new AutoUpdater().forceUpdate(activity);
        assertEquals(UpdateDialogActivity.class.getName(), check(activity).getComponent().getClassName());
    }

    @Test
    public void downloadShowsProgressAndOffersInstall() throws Exception {
        serveProfile(2);
        byte[] apk = new byte[200000];
        apk[0] = 'P';
        Files.write(new File(serverDir, "weather.apk").toPath(), apk);
        Intent shown = new Intent(app, UpdateDialogActivity.class)
                .putExtra("VERSION_PROFILE", new String(Files.readAllBytes(new File(serverDir, app.getPackageName() + ".json").toPath()), "UTF-8"));
        ActivityController<UpdateDialogActivity> dialog = Robolectric.buildActivity(UpdateDialogActivity.class, shown).setup();
        dialog.get().findViewById(R.id.update_id_ok).performClick();
        Intent task = shadowOf(app).getNextStartedService();
        assertEquals("ADD_TASK", task.getAction());

        // Called directly (not through the controller, which runs the main thread's queue at once), so
        // the task's messages wait there until this test runs them.
        Robolectric.buildService(DownloadManagerService.class, task).create().get().onStartCommand(task, 0, 1);
        File saved = new File(FileUtils.getDownloadCacheDirectory(app), UUID.nameUUIDFromBytes("weather.apk".getBytes()).toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The task's messages reach the main thread; its start and progress show in the notification.
        Notification progress = null;
        for (int i = 0; i < 400 && progress == null; i++) {
            while (progress == null && !shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                progress = shadowOf(nm).getNotification(0);
            }
            Thread.sleep(25);
        }
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(app.getString(R.string.download_progress, progress.extras.getInt(Notification.EXTRA_PROGRESS)),
                progress.extras.getString(Notification.EXTRA_TEXT));

        for (int i = 0; i < 400 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(apk.length, saved.length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(saved.getPath(), install.getData().getPath());
    }
}
