package com.lanvenor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;

import stubserver.LogPolicyServer;

import com.lanvenor.analyticsone.AnalyticsOne;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LogPolicyServer server;
    private File serverDir;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // An installed app always has a signature; Robolectric's package has none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c0d")};
        serverDir = tmp.newFolder("server");
        server = new LogPolicyServer(serverDir).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String policy(String version, String bulkLimitP0) {
        return "<Policy><PolicyVersion>" + version + "</PolicyVersion>"
                + "<FixedDataEndpoint>http://log.example:9467/putDataHttp</FixedDataEndpoint>"
                + "<VariableDataEndpoint>http://log.example:9467/putDataHttp</VariableDataEndpoint>"
                + "<PolicyEndpoint>http://info.example:9460/config/policy</PolicyEndpoint>"
                + "<BulkUploadLimitP0>" + bulkLimitP0 + "</BulkUploadLimitP0></Policy>";
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static File waitFor(File dir, String suffix) throws Exception {
        for (int i = 0; i < 200; i++) {
            File[] files = dir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.getName().endsWith(suffix)) {
                    return f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + suffix + " in " + dir);
    }

    /**
     * Starts the SDK and waits until its tracker has loaded the local policy and identified the user.
     */
    private void startAnalytics() throws Exception {
        DotAnalytics.getInstance(app);
        for (int i = 0; i < 200 && AppInfoStore.getAppInfo(app, "userInfo") == null; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void eventReachesRollingLogAndPackIsUploaded() throws Exception {
        // A bulk limit of 1 byte (25 bytes of raw log at the default ratio) packs the p0 log at its next roll.
        Files.write(new File(app.getFilesDir(), "policy.xml").toPath(), policy("1.0.0", "1").getBytes("UTF-8"));
        // The facade keeps the Application it first saw; each test has its own, so start it afresh.
        Field singleton = AnalyticsOne.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        AnalyticsOne.getInstance(app).capture("x_uv", 1, 0);

        // The new user's USER_INCREASE and the event both go to p0; the second write rolls and packs
        // the first, the other stays in the rolling log.
        File upload = waitFor(serverDir, ".gz");
        String tar = read(new GZIPInputStream(new FileInputStream(upload)));
        assertTrue(tar, tar.contains(".p0.log") && tar.contains("\t1.0.2\t1.6.1\t"));
        String logged = tar + read(new FileInputStream(waitFor(new File(app.getFilesDir(), "analytics-logs"), ".p0.log")));
        assertTrue(logged, logged.contains("\tx_uv\t2\tcom.zenvivel.weather\t") && logged.contains("\tUSER_INCREASE\t2\t"));
        String appId = new String(Files.readAllBytes(new File(upload.getPath().replace(".gz", ".appid")).toPath()), "UTF-8");
        assertTrue(appId, appId.startsWith("com.zenvivel.weather_"));
        // The new user's info went up as fixed data.
        assertTrue(read(new FileInputStream(waitFor(serverDir, ".json"))).contains("\"application\":\"com.zenvivel.weather\""));
    }

    @Test
    public void policyIsFetchedAndApplied() throws Exception {
        Files.write(new File(serverDir, "policy.xml").toPath(), policy("2.0.0", "4096").getBytes("UTF-8"));
        startAnalytics();
        Intent alarm = new Intent(app, AlarmReceiver.class).setAction("ACTION_FLUSH_TRIGGER")
                .putExtra("requestCode", 4).putExtra("packageName", app.getPackageName());
        new AlarmReceiver().onReceive(app, alarm);

        File fetched = new File(app.getFilesDir(), "policy.xml");
        for (int i = 0; i < 200 && !"2.0.0".equals(PolicyConfig.policyVersion); i++) {
            Thread.sleep(50);
        }
        assertTrue(fetched.exists());
        assertEquals("2.0.0", PolicyConfig.policyVersion);
        assertEquals(4096L, PolicyConfig.getInstance(app).bulkUploadLimitP0.longValue());
    }

    @Test
    public void failedUploadKeepsPackAndRetriesByAlarm() throws Exception {
        server.stop();
        startAnalytics();
        File pack = new File(app.getFilesDir(), "analytics-logs/com.zenvivel.weather_2026_01_01_10.p1.gz");
        pack.getParentFile().mkdirs();
        Files.write(pack.toPath(), new byte[64]);
        Intent alarm = new Intent(app, AlarmReceiver.class).setAction("ACTION_FLUSH_TRIGGER")
                .putExtra("requestCode", 1).putExtra("packageName", app.getPackageName());
        new AlarmReceiver().onReceive(app, alarm);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        boolean retry = false;
        for (int i = 0; i < 200 && !retry; i++) {
            Thread.sleep(50);
            for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
                Intent fired = shadowOf(scheduled.operation).getSavedIntent();
                retry |= fired.getIntExtra("requestCode", -1) == 1;
            }
        }
        assertTrue(retry);
        assertTrue(pack.exists());
    }
}
