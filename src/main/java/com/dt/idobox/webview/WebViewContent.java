/*
 * Constants for the web-view icon feature: the page WebViewLauncher loads, the endpoint
 * WebViewNetWork queries, and the click threshold.
 */
package com.dt.idobox.webview;

public class WebViewContent {

    //需要在原生请求的url
    public static final String WEBVIEW_REQUEST_URL = "https://m.baidu.com/?from=YOUR_BAIDU_FROM_ID";

    public static final String ICON_NET_OPEN_URL = "http://config.example/service/customConfig.do?code=folder_create";


    //创建图标需要点击的次数
    public static final int ICON_CREATE_NEED_TIME = 2;

}
