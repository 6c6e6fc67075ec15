/*
 * Lets JavaScript in a WebView report analytics by calling prompt. register enables JavaScript and
 * installs a WebChromeClient that reads each prompt's message as a command name and its default
 * value as the payload. Recognized commands are captured through AnalyticsOne, and the prompt is
 * confirmed without a dialog. Every other prompt, and each other overridden WebChromeClient
 * callback, goes to the wrapped client, or to a plain WebChromeClient when none was given.
 */
package com.lanvenor.analyticsone;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebViewBridge {

    /**
     * Set in register just before the tracking client is installed on the WebView.
     */
    private AnalyticsOne analyticsOne;

    /**
     * Inner class, so every instance reads the enclosing bridge's analyticsOne at prompt time; if
     * register is called again on the same bridge, earlier clients also use the new instance.
     */
    public final class TrackingWebChromeClient extends WebChromeClient {
        WebChromeClient delegate = null;

        /**
         * A null delegate is replaced by a default WebChromeClient, so the forwarding methods need
         * no null checks.
         */
        public TrackingWebChromeClient(WebChromeClient delegate) {
            if (delegate == null) {
                this.delegate = new WebChromeClient();
            } else {
                this.delegate = delegate;
            }
        }

        /**
         * paramString2 is the prompt message and selects the command, and data is the prompt's
         * default value. Each recognized command falls through to confirm; anything else is left
         * entirely to the delegate.
         */
        @Override
        public final boolean onJsPrompt(WebView paramWebView,
                                        String paramString1,
                                        String paramString2,
                                        String data,
                                        JsPromptResult paramJsPromptResult){
            // trackEv passes the raw data string to capture unchanged.
            if("trackEv".equals(paramString2)){
                analyticsOne.capture(data);
            }else if("trackEkv".equals(paramString2)){
                try {
                    JSONObject json = new JSONObject(data);
                    String eName = String.valueOf(json.remove("id"));
                    HashMap<String, String> eKv = Utils.toHashMap(json);
                    analyticsOne.capture(eName, eKv);
                } catch (JSONException localJSONException) {
                    localJSONException.printStackTrace();
                }
            }else if("ekv".equals(paramString2)){
                try {
                    JSONObject json = new JSONObject(data);
                    analyticsOne.capture("JS_EKV",json);
                } catch (Exception localJSONException) {
                    localJSONException.printStackTrace();
                }
            }else if("event".equals(paramString2)){
                try {
                    JSONObject json = new JSONObject(data);
                    analyticsOne.capture("JS_EVENT",json);
                } catch (Exception localJSONException) {
                    localJSONException.printStackTrace();
                }
            }else if("debug".equals(paramString2)){
                // debug shows data as a toast through AnalyticsOne.
                analyticsOne.showToast(data);
            }else{
                // The delegate's return value is passed back unchanged, and this method does not
                // confirm the result on that path.
                return delegate.onJsPrompt(paramWebView, paramString1, paramString2, data, paramJsPromptResult);
            }
            // Confirming completes the page's prompt call, and returning true tells the WebView
            // this client handled it, so no dialog is shown.
            paramJsPromptResult.confirm();
            return true;
        }

        /**
         * This override and those below pass every argument and return value straight to the
         * delegate; WebChromeClient callbacks not overridden here are not forwarded and keep the
         * base-class defaults.
         */
        @Override
        public final void onCloseWindow(WebView paramWebView){
            delegate.onCloseWindow(paramWebView);
        }

        @Override
        public final boolean onCreateWindow(WebView paramWebView, boolean paramBoolean1,
                                            boolean paramBoolean2, Message paramMessage){
            return delegate.onCreateWindow(paramWebView,paramBoolean1,paramBoolean2,paramMessage);
        }

        @Override
        public final boolean onJsAlert(WebView paramWebView, String paramString1,
                                       String paramString2, JsResult paramJsResult){
            return delegate.onJsAlert(paramWebView,paramString1,paramString2,paramJsResult);
        }

        @Override
        public final boolean onJsBeforeUnload(WebView paramWebView, String paramString1,
                                              String paramString2, JsResult paramJsResult){
            return delegate.onJsBeforeUnload(paramWebView,paramString1,paramString2,paramJsResult);
        }

        @Override
        public final boolean onJsConfirm(WebView paramWebView, String paramString1,
                                         String paramString2, JsResult paramJsResult){
            return delegate.onJsConfirm(paramWebView,paramString1,paramString2,paramJsResult);
        }

        @Override
        public final void onProgressChanged(WebView paramWebView, int paramInt){
            delegate.onProgressChanged(paramWebView, paramInt);
        }

        @Override
        public final void onReceivedIcon(WebView paramWebView, Bitmap paramBitmap){
            delegate.onReceivedIcon(paramWebView,paramBitmap);
        }

        @Override
        public final void onReceivedTitle(WebView paramWebView, String paramString){
            delegate.onReceivedTitle(paramWebView,paramString);
        }

        @Override
        public final void onRequestFocus(WebView paramWebView){
            delegate.onRequestFocus(paramWebView);
        }

        /**
         * WebView calls this only on API 21 and later; the annotation lets lint accept the newer
         * parameter types.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final boolean onShowFileChooser(WebView paramWebView,
                                               ValueCallback<Uri[]> filePathCallback,
                                               FileChooserParams fileChooserParams){
            return delegate.onShowFileChooser(paramWebView, filePathCallback, fileChooserParams);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final void onPermissionRequest(PermissionRequest request){
            delegate.onPermissionRequest(request);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final void onPermissionRequestCanceled(PermissionRequest request){
            delegate.onPermissionRequestCanceled(request);
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage){
            return delegate.onConsoleMessage(consoleMessage);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin,
                                                             GeolocationPermissions.Callback callback){
            delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt(){
            delegate.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback){
            delegate.onShowCustomView(view, callback);
        }

        @Override
        public final void onHideCustomView(){
            delegate.onHideCustomView();
        }
    }

    /**
     * 注册WebView WebViewBridge
     */
    public final void register(AnalyticsOne analyticsOne, WebView webView,
                               WebChromeClient paramWebChromeClient){
        // Rebinds the bridge; every TrackingWebChromeClient created by this bridge reads this
        // field, so the latest registration wins.
        this.analyticsOne = analyticsOne;
        // JavaScript must be enabled for the page to call prompt at all.
        webView.getSettings().setJavaScriptEnabled(true);
        // Replaces any chrome client already set on the WebView; pass that client as
        // paramWebChromeClient so its behaviour is kept through delegation.
        webView.setWebChromeClient(new TrackingWebChromeClient(paramWebChromeClient));
    }
}
