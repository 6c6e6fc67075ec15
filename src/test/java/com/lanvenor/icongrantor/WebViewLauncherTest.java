package com.lanvenor.icongrantor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvenor.icongrantor.grantor.IconGrantor;
import com.lanvenor.icongrantor.webview.WebViewLauncher;
import com.zenvivel.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WebViewLauncherTest {

    @Test
    public void pageOpensItsUrlAndFallsBackToReloadPage() {
        final List<WebChromeClient> bridged = new ArrayList<WebChromeClient>();
        // The host's grantor (MainActivity creates and initialises it) gives the page its analytics bridge.
        new IconGrantor(RuntimeEnvironment.getApplication(), new IconGrantor.AnalyticsCallback() {
            @Override
            public void registerJsInterface(Activity activity, WebView webView, WebChromeClient chromeClient) {
                bridged.add(chromeClient);
                webView.setWebChromeClient(chromeClient);
            }
        }).initGrantor();

        String url = "http://info.example/news/today.html";
        WebViewLauncher page = Robolectric.buildActivity(WebViewLauncher.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, bridged.size());
        assertTrue(page.analytics());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", url);
        Locale locale = Locale.getDefault();
        assertEquals("file:///android_asset/reloadPage.html?languageCode=" + locale.getLanguage() + "_" + locale.getCountry(),
                shadowOf(webView).getLastLoadedUrl());
        // The reload page's button asks the page for the URL to retry.
        assertEquals(url, page.reload());
    }
}
