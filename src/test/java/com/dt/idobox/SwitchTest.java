package com.dt.idobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.dt.idobox.body.IListActivity;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.mgr.ADSwitchManager;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.utils.LayoutResIDUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {
    @Rule
    public final BoxTestSupport box = new BoxTestSupport();

    private void assertAboutOnly(IListActivity act) {
        assertEquals(View.GONE, act.findViewById(LayoutResIDUtils.getIdResIDByName(act, "tab_layout")).getVisibility());
        assertEquals(View.GONE, act.findViewById(LayoutResIDUtils.getIdResIDByName(act, "toolbox_layout_list")).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(LayoutResIDUtils.getIdResIDByName(act, "ido_toolbox_info")).getVisibility());
    }

    @Test
    public void switchesListedByTheServerAreOffAndNoAnswerWithoutCacheTurnsAllOff() throws Exception {
        box.fetchSwitches();
        assertFalse(ADSwitchManager.getSwitchStatus(ADSwitchManager.KP, box.app));

        String data = new String(Files.readAllBytes(box.dataFile.toPath()), StandardCharsets.UTF_8);
        Files.write(box.dataFile.toPath(), data.replace("[\"tcsp\", \"gift\"]", "[\"gjx\"]").getBytes(StandardCharsets.UTF_8));
        box.server.start();
        box.fetchSwitches();
        assertTrue(ADSwitchManager.getSwitchStatus(ADSwitchManager.KP, box.app));
        assertFalse(ADSwitchManager.getSwitchStatus(ADSwitchManager.GJX, box.app));
        assertAboutOnly(box.openBox());
    }

    @Test
    public void marketDelayClosesTheBoxUntilTheDelayHasPassed() throws Exception {
        box.server.start();
        box.fetchSwitches();
        shadowOf(box.app.getPackageManager()).getInternalMutablePackageInfo(box.app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "delay_market");
        ChannelMgr.checkMktDelay(box.app);
        long deadline = GlobalConfigMgr.getMktDelayBox(box.app);
        assertEquals(System.currentTimeMillis() / 1000 + 24 * 3600, deadline, 5);
        assertTrue(ChannelMgr.isBoxCloseByMtk(box.app));
        assertFalse(ADSwitchManager.getSwitchStatus(ADSwitchManager.TZL, box.app));
        NotificationManager nm = (NotificationManager) box.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(1001));
        assertAboutOnly(box.openBox());

        GlobalConfigMgr.setMktDelayBox(box.app, System.currentTimeMillis() / 1000 - 1);
        ChannelMgr.checkMktDelay(box.app);
        assertFalse(ChannelMgr.isBoxCloseByMtk(box.app));
        assertTrue(ADSwitchManager.getSwitchStatus(ADSwitchManager.GJX, box.app));
    }
}
