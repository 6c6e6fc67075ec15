package com.talravan.daemonguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenvivel.weather.service.AppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void restartsAppServiceOnlyWhenItIsNotRunningAndUnregistersOnDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<DaemonService> controller = Robolectric.buildService(DaemonService.class);
        DaemonService daemon = controller.create().startCommand(0, 1).get();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(AppService.createRedeemIntent(app).getAction(), restart.getAction());
        assertEquals(app.getPackageName(), restart.getPackage());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AppService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        daemon.onStartCommand(null, 0, 2);
        assertNull(shadowOf(app).getNextStartedService());

        controller.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(DaemonService.ACTION_DAEMON_STOP)).isEmpty());
    }
}
