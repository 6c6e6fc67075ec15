package com.lanvenor.icongrantor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lanvenor.analyticsone.WebViewBridge;
import com.lanvenor.icongrantor.grantor.IconGrantor;
import com.lanvenor.icongrantor.webview.WebViewLauncher;
import com.zenvivel.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WebViewLauncherTest {

    @Test
    public void pageOpensItsUrlAndFallsBackToReloadPage() {
        // As MainActivity does: its grantor gives the page the app's analytics bridge.
        new IconGrantor(RuntimeEnvironment.getApplication()).initGrantor();

        String url = "http://info.example/news/today.html";
        WebViewLauncher page = Robolectric.buildActivity(WebViewLauncher.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(page.analytics());
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof WebViewBridge.TrackingWebChromeClient);

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", url);
        Locale locale = Locale.getDefault();
        assertEquals("file:///android_asset/reloadPage.html?languageCode=" + locale.getLanguage() + "_" + locale.getCountry(),
                shadowOf(webView).getLastLoadedUrl());
        // The reload page's button asks the page for the URL to retry.
        assertEquals(url, page.reload());
    }
}
