/*
 * Lets JavaScript in a WebView page send analytics events and debug toasts by calling prompt()
 * with a reserved first argument. register turns JavaScript on and installs a chrome client that
 * wraps the app's own client. onJsPrompt handles the three reserved messages itself. Every other
 * prompt, and every other callback it overrides, goes unchanged to the wrapped client. Event
 * payloads are parsed as JSON, tagged with their type and passed to the DotAnalytics object given
 * to register.
 */
package com.lanvenor.analytics;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Bridges H5 pages and the SDK through JavaScript prompts.
 */
public final class WebViewBridge {

  /**
   * Set by register and read by the inner client on each handled prompt; it is null until register
   * runs.
   */
  private DotAnalytics analytics;

  /**
   * Replaces any chrome client already on the view, so the app should pass its client here to keep
   * its behaviour. A later call on the same bridge changes the analytics object for every view it
   * has registered, because the inner client reads this field rather than a copy.
   */
  public final void register(DotAnalytics analytics, WebView webview, WebChromeClient webChromeClient) {
    this.analytics = analytics;

    webview.getSettings().setJavaScriptEnabled(true);
    webview.setWebChromeClient(new JsBridgeChromeClient(webChromeClient));
  }

  final class JsBridgeChromeClient extends WebChromeClient {

    /**
     * Never null after construction, so the forwarding methods call it without checks.
     */
    WebChromeClient delegate = null;

    public JsBridgeChromeClient(WebChromeClient webChromeClient) {
      super();
      if (webChromeClient == null) {
        this.delegate = new WebChromeClient();
      } else {
        this.delegate = webChromeClient;
      }
    }

    /**
     * The type of a track event, 'ekv'.
     */
    private final String ekvType = "ekv";

    /**
     * The type of a track event.
     */
    private final String eventType = "event";

    /**
     * The type of a debug action.
     */
    private final String debugType = "debug";

    /**
     * Handled prompts are answered with result.confirm() and true, which tells the WebView the
     * client has dealt with the prompt. For unrecognised messages, the delegate's return value
     * decides instead. A payload that is not valid JSON is printed and dropped, but the prompt is
     * still confirmed.
     */
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
        JsPromptResult result) {

      if (ekvType.equals(message)) {
        // If the javascript in h5 page calls prompt('ekv','{"eventid":"eventid","label":"label"}')
        // Then we send the event data to 'DotAnalytics.trackEvent'
        try {
          // For example, prompt('ekv', '{"eventid":"e1","label":"home"}') gives
          // {"eventid":"e1","label":"home","eventType":"ekv"}. Any eventType key already in the
          // payload is overwritten.
          JSONObject eventObj = new JSONObject(defaultValue);
          eventObj.put("eventType", ekvType);
          analytics.trackEvent("WEBVIEW_EVENT", eventObj, 2);

        } catch (Exception e) {
          e.printStackTrace();
        }

      } else if (eventType.equals(message)) {
        // If the javascript in h5 page calls prompt('event','{"eventid":"eventid","label":"label"}')
        // Then we send the event data to 'DotAnalytics.trackEvent'
        try {
          // Same as the ekv branch except for the eventType value written into the payload.
          JSONObject eventObj = new JSONObject(defaultValue);
          eventObj.put("eventType", eventType);
          analytics.trackEvent("WEBVIEW_EVENT", eventObj, 2);

        } catch (Exception e) {
          e.printStackTrace();
        }

      } else if (debugType.equals(message)) {
        // If the javascript in h5 page calls prompt('debug','some text')
        // Then we show the toast message with the string
        analytics.showToast(defaultValue);
        
      } else {
          // Returning here skips the confirm below and leaves the prompt result to the delegate.
          return delegate.onJsPrompt(view, url, message, defaultValue, result);
      }

      result.confirm();
      return true;
    }

    /**
     * Each remaining override passes its arguments unchanged and returns the delegate's result, so
     * the app's own client keeps receiving these callbacks.
     */
    @Override
    public final void onCloseWindow(WebView window) {
      delegate.onCloseWindow(window);
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      return delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      return delegate.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
      return delegate.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      return delegate.onJsConfirm(view, url, message, result);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
      delegate.onProgressChanged(view, newProgress);
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
      delegate.onReceivedIcon(view, icon);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
      delegate.onReceivedTitle(view, title);
    }

    @Override
    public final void onRequestFocus(WebView view) {
      delegate.onRequestFocus(view);
    }

    /**
     * The delegate alone decides the file chooser outcome; a plain WebChromeClient returns false.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
        FileChooserParams fileChooserParams) {
      return delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
      delegate.onShowCustomView(view, callback);
    }

    @Override
    public final void onHideCustomView() {
      delegate.onHideCustomView();
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
      return delegate.getDefaultVideoPoster();
    }

    @Override
    public final View getVideoLoadingProgressView() {
      return delegate.getVideoLoadingProgressView();
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
      delegate.onPermissionRequest(request);
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest request) {
      delegate.onPermissionRequestCanceled(request);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin,
        GeolocationPermissions.Callback callback) {
      delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
      delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      return delegate.onConsoleMessage(consoleMessage);
    }
  }

}
