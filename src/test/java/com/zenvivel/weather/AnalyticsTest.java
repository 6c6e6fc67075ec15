package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static List<String> umengEvents(int expected) throws InterruptedException {
        List<String> events = new ArrayList<>();
        for (int i = 0; i < 100 && events.size() < expected; i++) {
            Thread.sleep(50);
            events.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
                if (item.msg.startsWith("event ")) {
                    events.add(item.msg);
                }
            }
        }
        return events;
    }

    @Test
    public void eventsReachUmengUnlessTheirMaskLeavesItOut() throws Exception {
        Map<String, String> properties = new HashMap<>();
        properties.put("count", "2");
        App.analytics.capture("ibox_apps_uv", 1, 1);
        App.analytics.capture("new_share_click");
        StatisticsHelper.onEvent(App.getInstance(), "new_everyday_location_num", properties);

        List<String> events = umengEvents(2);
        Thread.sleep(200);
        assertEquals(2, umengEvents(2).size());
        assertEquals("event new_share_click", events.get(0));
        assertEquals("event new_everyday_location_num {count=2}", events.get(1));
    }
}
