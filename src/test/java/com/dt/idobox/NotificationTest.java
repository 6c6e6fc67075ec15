package com.dt.idobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dt.idobox.body.ISettingActivity;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.utils.CalendarUtils;
import com.dt.idobox.utils.LayoutResIDUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private static final int TOOLBAR_ID = 1001;
    private static final int WEEKDAY_ID = 1000;
    @Rule
    public final BoxTestSupport box = new BoxTestSupport();
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        nm = (NotificationManager) box.app.getSystemService(Context.NOTIFICATION_SERVICE);
        box.server.start();
        box.fetchSwitches();
        SSPelf.getInstance(box.app).initPlatform();
        BoxTestSupport.waitFor(() -> shadowOf(nm).getNotification(TOOLBAR_ID) != null);
    }

    private View shown(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        return n == null ? null : n.contentView.apply(box.app, new FrameLayout(box.app));
    }

    private String text(View root, String id) {
        return ((TextView) root.findViewById(LayoutResIDUtils.getIdResIDByName(box.app, id))).getText().toString();
    }

    @Test
    public void toolbarShowsTheServerAppsAndASlotClickDownloadsTheApp() {
        View bar = shown(TOOLBAR_ID);
        assertEquals("Notes", text(bar, "noti_app_name_1"));
        assertEquals("Clock", text(bar, "noti_app_name_2"));
        assertEquals(View.GONE, bar.findViewById(LayoutResIDUtils.getIdResIDByName(box.app, "noti_app_layout_3")).getVisibility());

        bar.findViewById(LayoutResIDUtils.getIdResIDByName(box.app, "noti_app_layout_1")).performClick();
        BoxTestSupport.waitFor(() -> DownloadService.getDownloadManager(box.app).getDownloadInfoListCount() == 1);
        assertEquals("com.example.notes", DownloadService.getDownloadManager(box.app).getDownloadInfo(0).getPkg());
    }

    @Test
    public void settingsSwitchTurnsTheToolbarOffAndOn() {
        ISettingActivity act = Robolectric.buildActivity(ISettingActivity.class).setup().get();
        GridView grid = (GridView) act.findViewById(LayoutResIDUtils.getIdResIDByName(act, "gridview"));
        assertEquals(2, grid.getAdapter().getCount());
        CheckBox toolbar = (CheckBox) act.findViewById(LayoutResIDUtils.getIdResIDByName(act, "notifcation_switch"));
        assertTrue(toolbar.isChecked());

        toolbar.performClick();
        assertNull(shadowOf(nm).getNotification(TOOLBAR_ID));
        assertFalse(INotifiMgr.getNotifiSwitch());

        toolbar.performClick();
        assertTrue(INotifiMgr.getNotifiSwitch());
        assertNotNull(shadowOf(nm).getNotification(TOOLBAR_ID));
    }

    @Test
    public void weekdayNotificationShowsTheSevenDaysAroundTodayWithTodayInRed() {
        View week = shown(WEEKDAY_ID);
        long day = 24L * 60 * 60;
        long now = System.currentTimeMillis() / 1000;
        for (int i = 1; i <= 7; i++) {
            long s = now + (i - 4) * day;
            assertEquals(CalendarUtils.getWeekTime(s), text(week, "week_" + i + "_name"));
            assertEquals(CalendarUtils.getDayTime(s), text(week, "day_" + i + "_name"));
        }
        TextView today = (TextView) week.findViewById(LayoutResIDUtils.getIdResIDByName(box.app, "day_4_name"));
        assertEquals(Color.parseColor("#ff2b1b"), today.getCurrentTextColor());
    }
}
