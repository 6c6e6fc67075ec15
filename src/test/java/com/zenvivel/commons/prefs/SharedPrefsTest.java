package com.zenvivel.commons.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.QueuedWork;
import android.content.Context;

import com.zenvivel.commons.bitmap.AppEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppEnvironment.initEnvironment(app, "weather", app.getPackageName());
        SharedPrefs.init();
    }

    @Test
    public void valuesSurviveAnAsyncCommit() throws Exception {
        SharedPrefs.putString("city", "Paris");
        SharedPrefs.putInt("interval", 3);
        SharedPrefs.putBoolean("wifi_only", true);
        SharedPrefs.putString("gone", "soon");
        SharedPrefs.remove("gone");
        // unwritten keys answer their default
        assertEquals(7, SharedPrefs.getInt("missing", 7));

        QueuedWork.waitToFinish();
        File xml = new File(app.getDataDir(), "shared_prefs/" + SharedPrefs.prefsName + ".xml");
        String saved = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("<string name=\"city\">Paris</string>"));
        assertTrue(saved, saved.contains("<int name=\"interval\" value=\"3\" />"));
        assertTrue(saved, saved.contains("<boolean name=\"wifi_only\" value=\"true\" />"));
        assertFalse(saved, saved.contains("gone"));

        // a fresh start reads them back from the file
        SharedPrefs.finish();
        SharedPrefs.init();
        assertTrue(SharedPrefs.getBoolean("wifi_only", false));
        assertEquals(3, SharedPrefs.getInt("interval", 0));
    }

    @Test
    public void aDeferredPutIsWrittenOnFlush() {
        SharedPrefs.putString("units", "metric", false);
        SharedPrefs.flush();

        assertEquals("metric", app.getSharedPreferences(SharedPrefs.prefsName, Context.MODE_PRIVATE)
                .getString("units", null));
    }
}
