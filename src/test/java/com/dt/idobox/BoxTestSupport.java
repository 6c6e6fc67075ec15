package com.dt.idobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dt.idobox.body.IListActivity;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ADSwitchManager;
import com.dt.idobox.utils.PackageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.Callable;

import stubserver.BoxServer;

/**
 * Shared set-up of the box tests, as a rule: the box server stand-in on a copy of the test data (with an APK and an icon beside
 * it), the process-wide singletons reset, and a wait that keeps the main looper running.
 */
public final class BoxTestSupport extends ExternalResource {
    private final TemporaryFolder tmp = new TemporaryFolder();
    public Application app;
    public File dataFile;
    public BoxServer server;

    @Override
    protected void before() throws Throwable {
        tmp.create();
        File dir = tmp.getRoot();
        app = RuntimeEnvironment.getApplication();
        dataFile = new File(dir, "box-data.json");
        try (InputStream in = BoxTestSupport.class.getResourceAsStream("/box/box-data.json")) {
            Files.copy(in, dataFile.toPath());
        }
        Properties config = new Properties();
        try (InputStream in = BoxTestSupport.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(config.getProperty("android_resource_apk"));
        for (String name : new String[] {"notes.apk", "clock.apk", "maps.apk"}) {
            Files.copy(apk.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.copy(new File("src/main/res/drawable/default_small_app_icon.png").toPath(), new File(dir, "icon.png").toPath());
        resetStatics();
        server = new BoxServer(dataFile);
    }

    @Override
    protected void after() {
        server.stop();
        tmp.delete();
    }

    private static void resetStatics() throws Exception {
        setStatic(DownloadService.class, "sDownloadManager", null);
        setStatic(com.dt.idobox.body.IBoxManager.class, "lastDownloadClickTime", 0L);
        setStatic(ADSwitchManager.class, "isRequestError", true);
        ADSwitchManager.sSwitchStatus = "";
        // The box's folders, set once per process: this test's own storage, without an earlier test's files.
        IUtils.initDIR(RuntimeEnvironment.getApplication());
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Fetches the ad switches the way the main screen does at start, and waits for the answer. */
    public void fetchSwitches() {
        final boolean[] done = new boolean[1];
        new ADSwitchManager(app, app.getPackageName(), "zenvivel", PackageUtils.getVersionCode(app))
                .initSwitchState(app, new ADSwitchManager.Listener() {
                    public void onSucess() {
                        done[0] = true;
                    }

                    public void onFailure() {
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
    }

    /** Opens the box as the app does (SSPelf) and builds the activity that starts. */
    public IListActivity openBox() {
        SSPelf.getInstance(app).jump2BoxActivity(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IListActivity.class, intent).setup().get();
    }

    public void installPackage(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(30);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }
}
