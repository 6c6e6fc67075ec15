package com.dt.idobox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dt.idobox.webview.WebViewPort;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WebShortcutTest {
    @Rule
    public final BoxTestSupport box = new BoxTestSupport();

    private boolean shortcutInstalled() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent sent : shadowOf(box.app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shortcutIsInstalledOnlyWhenTheConfigAllowsIt() throws Exception {
        box.server.start();
        // The config request runs at once, so its answer is in before the check.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        String data = new String(Files.readAllBytes(box.dataFile.toPath()), StandardCharsets.UTF_8);
        Files.write(box.dataFile.toPath(), data.replace("\"is_open\": \"0\"", "\"is_open\": \"1\"").getBytes(StandardCharsets.UTF_8));
        // The third call is the first to ask the config.
        for (int i = 0; i < 3; i++) {
            WebViewPort.getInstance().initWebViewIcon(act);
        }
        assertFalse(shortcutInstalled());

        Files.write(box.dataFile.toPath(), data.getBytes(StandardCharsets.UTF_8));
        WebViewPort.getInstance().initWebViewIcon(act);
        assertTrue(shortcutInstalled());
    }
}
