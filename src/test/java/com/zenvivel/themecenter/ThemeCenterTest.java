package com.zenvivel.themecenter;

import static com.zenvivel.weather.theme_widget.ThemeFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvivel.commons.config.StoragePaths;
import com.zenvivel.commons.prefs.SharedPrefs;
import com.zenvivel.commons.theme.ThemeFiles;
import com.zenvivel.themecenter.loader.ThemeJsBridge;
import com.zenvivel.themecenter.loader.ThemeLoader;
import com.zenvivel.themecenter.theme.ThemeActivity;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.zenvivel.weather.theme_widget.ThemeFixture;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ThemeCenterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final ThemeFixture fixture = new ThemeFixture();
    final App app = App.getInstance();
    HttpServer themeServer;

    @After
    public void tearDown() {
        fixture.tearDown();
        if (themeServer != null) {
            themeServer.stop(0);
        }
    }

    private Callable<Boolean> loaded(final WebView web, final String url) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return url.equals(shadowOf(web).getLastLoadedUrl());
            }
        };
    }

    /** The local tab's grid, laid out: titles and themes. */
    private RecyclerView localList(ThemeActivity activity, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_recyclerview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void webTabLoadsThemePageAndBridgeDownloadsCheckedThemeAndAppliesIt() throws Exception {
        fixture.addCity();
        fixture.placeWidget();
        ThemeFixture.themeZip(new File(folder.getRoot(), "com.example.leaf.zip"), true);
        themeServer = ThemeServer.start(folder.getRoot());

        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ThemeLoader.themeServerUrl));
        // A link to another site opens in the browser, not beside the bridge; the theme site's own pages stay.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://elsewhere.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView runs no script: read the page it loads and call the bridge as its buttons do.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher item = Pattern.compile("act\\('(\\w+)','([^']+)','([^']+)','([^']+)','(\\w+)'\\)").matcher(page);
        assertTrue(page, item.find());
        String id = item.group(1), zipUrl = item.group(2), title = item.group(3), name = item.group(4), sha1 = item.group(5);
        assertEquals("Leaf", title);
        ThemeJsBridge bridge = (ThemeJsBridge) shadowOf(web).getJavascriptInterface("android_theme_itfc");
        assertTrue(bridge.getInitJson().contains("\"usedTheme\""));

        // A checksum that does not match: fetched again, the server refuses the range past the end, the file is dropped.
        bridge.dlByWeb(zipUrl, title, name, id, "theme", "0123456789abcdef0123456789abcdef01234567");
        await(loaded(web, "javascript:setButton('" + id + "','download','theme')"));
        assertFalse(new File(StoragePaths.downloadPath + name + ".apk").exists());

        bridge.dlByWeb(zipUrl, title, name, id, "theme", sha1);
        await(loaded(web, "javascript:statDownload('" + id + "','theme')"));
        assertTrue(new File(ThemeFiles.baseDir, name + ".iDoZ").isFile());

        bridge.use(name, name, id);
        fixture.startNextService();
        await(loaded(web, "javascript:setButton('" + id + "','used','" + name + "')"));
        assertEquals(name, ThemeConfigStore.getInstance(app).getCurrentThemePackageName());
    }

    @Test
    public void localTabListsAppliesAndDeletesDownloadedTheme() throws Exception {
        fixture.addCity();
        fixture.placeWidget();
        File zip = ThemeFixture.themeZip(new File(ThemeFiles.baseDir, "com.example.leaf.iDoZ"), true);

        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Downloaded: title, two presets, the zip; installed: title.
        RecyclerView list = localList(activity, 5);
        View leaf = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Leaf", ((TextView) leaf.findViewById(R.id.tv_preview_name)).getText().toString());
        leaf.performClick();
        fixture.startNextService();
        await(ThemeFixture.applied("com.example.leaf", R.string.apply_success));

        leaf = localList(activity, 5).findViewHolderForAdapterPosition(3).itemView;
        assertTrue(leaf.performLongClick());
        localList(activity, 5).findViewHolderForAdapterPosition(3).itemView.performClick();
        File other = ThemeFixture.themeZip(new File(ThemeFiles.baseDir, "com.example.leafy.iDoZ"), true);
        activity.findViewById(R.id.setting_theme_local_delete_theme).performClick();
        assertFalse(zip.exists());
        assertTrue(other.delete());
        assertEquals("[\"com.example.leaf\"]", SharedPrefs.getString("delete_theme", ""));
        // The theme in use was deleted: the app's own theme is applied.
        fixture.startNextService();
        await(ThemeFixture.applied(app.getPackageName(), R.string.apply_success));
        localList(activity, 4);
    }

    @Test
    public void applyingWithNoWidgetPlacedSaysSo() throws Exception {
        fixture.addCity();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        localList(activity, 4).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(app.getString(R.string.no_widget), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
