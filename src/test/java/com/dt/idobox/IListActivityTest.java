package com.dt.idobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenor.icongrantor.webview.WebViewLauncher;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.body.BoxAdapter;
import com.dt.idobox.body.IListActivity;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.view.AutoScrollViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IListActivityTest {
    @Rule
    public final BoxTestSupport box = new BoxTestSupport();

    private View view(IListActivity act, String name) {
        return act.findViewById(LayoutResIDUtils.getIdResIDByName(act, name));
    }

    private static BoxAdapter adapter(ListView list) {
        return (BoxAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsServerAppsInRowsOfThreeWithInstalledOnesLastAndChannelBlacklistApplied() throws Exception {
        box.server.start();
        box.installPackage("com.example.clock", 5);
        box.fetchSwitches();
        IListActivity act = box.openBox();
        final ListView list = (ListView) view(act, "listview");
        BoxTestSupport.waitFor(() -> adapter(list).getCount() == 1);

        ToolBoxListVO row = (ToolBoxListVO) adapter(list).getItem(0);
        assertEquals("com.example.notes", row.data.get(0).packageName);
        assertEquals("com.example.maps", row.data.get(1).packageName);
        assertEquals("com.example.clock", row.data.get(2).packageName);
        assertTrue(row.data.get(2).isInstall);
        View cells = adapter(list).getView(0, null, list);
        assertEquals("打开", ((TextView) cells.findViewById(LayoutResIDUtils.getIdResIDByName(act, "app_state_3"))).getText().toString());
        assertEquals("下载", ((TextView) cells.findViewById(LayoutResIDUtils.getIdResIDByName(act, "app_state_1"))).getText().toString());
        assertEquals(View.GONE, view(act, "zenvivel_logo_layout").getVisibility());
        BoxTestSupport.waitFor(() -> "Picks".equals(((TextView) view(act, "app_txt")).getText().toString()));
    }

    @Test
    public void allServerAppsInstalledKeepTheirServerOrder() throws Exception {
        box.server.start();
        box.installPackage("com.example.notes", 3);
        box.installPackage("com.example.clock", 5);
        box.installPackage("com.example.radio", 2);
        box.installPackage("com.example.maps", 7);
        box.fetchSwitches();
        IListActivity act = box.openBox();
        final ListView list = (ListView) view(act, "listview");
        BoxTestSupport.waitFor(() -> adapter(list).getCount() == 1);

        ToolBoxListVO row = (ToolBoxListVO) adapter(list).getItem(0);
        assertEquals("com.example.notes", row.data.get(0).packageName);
        assertEquals("com.example.clock", row.data.get(1).packageName);
        assertEquals("com.example.maps", row.data.get(2).packageName);
    }

    @Test
    public void serverDownShowsTheRetryLayoutAndRetryLoadsTheList() throws Exception {
        GlobalConfigMgr.setAdsSwitch(box.app, "[tcsp]");
        IListActivity act = box.openBox();
        final ListView list = (ListView) view(act, "listview");
        BoxTestSupport.waitFor(() -> view(act, "toolbox_progress").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(act, "zenvivel_logo_layout").getVisibility());
        assertEquals(View.VISIBLE, view(act, "retry_btn").getVisibility());
        assertEquals(0, adapter(list).getCount());

        box.server.start();
        view(act, "retry_btn").performClick();
        BoxTestSupport.waitFor(() -> adapter(list).getCount() == 1);
        assertEquals(View.GONE, view(act, "zenvivel_logo_layout").getVisibility());
    }

    @Test
    public void bannerShowsTheServerBannerAndAClickOpensItsPage() throws Exception {
        box.server.start();
        box.fetchSwitches();
        IListActivity act = box.openBox();
        final AutoScrollViewPager banner = (AutoScrollViewPager) act.getWindow().getDecorView()
                .findViewById(LayoutResIDUtils.getIdResIDByName(act, "banner"));
        BoxTestSupport.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());

        View page = banner.getChildAt(0);
        page.performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(WebViewLauncher.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://news.example/today", opened.getDataString());
    }
}
