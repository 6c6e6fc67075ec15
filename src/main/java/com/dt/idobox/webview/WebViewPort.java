/*
 * A lazily created singleton that runs the desktop-icon flow each time initWebViewIcon is called.
 * At most once per calendar day, once an icon has been recorded, it reports whether that icon is
 * still on the launcher. When the stored click count has reached the threshold and no icon exists
 * yet, it asks the server, or creates the icon directly when offline. Last, it bumps the stored
 * click count. All state lives in DataCache.
 */
package com.dt.idobox.webview;

import android.content.Context;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WebViewPort {

    private static WebViewPort mInstance;

    private boolean mIsNetAllowCreateIcon;

    private WebViewPort() {

    }

    public static WebViewPort getInstance() {
        if (mInstance == null) {
            mInstance = new WebViewPort();
        }
        return mInstance;
    }

    /**
     * 优化逻辑，接口请求不到，之前走点2下生成图标逻辑
     */
    public void initWebViewIcon(final Context context) {

        // 非同一天才需要打点
        boolean isSameTime = checkLastSplashSameTime(context);
        // The mark time is updated only inside the created-icon branch, so until an icon exists
        // this check repeats on every call without logging anything.
        if (!isSameTime) {
            //判断图标是否存在
            if (DataCache.getIsCreatedIcon(context)) {
                final String shortCutName = LayoutResIDUtils.getStringByStringResIDByName(context, "ido_webview_icon_name");
                // The name looked up here comes from the same string resource that
                // installIconShortCut uses as the shortcut title, so the launcher row can match.
                boolean isAdd = WebViewShowCutManager.isAddShortCut(context, shortCutName, context.getPackageName());
                //已经创建，没删除图标
                if (isAdd) {
                    MobclickAgent.onEvent(context, "ido_webview_has_icon");
                    HashMap<String, String> deviceInfo = new HashMap<>();
                    deviceInfo.put("has_icon", DeviceUtil.getDeviceModel());
                    MobclickAgent.onEvent(context, "ido_webview_icon_analytic", deviceInfo);
                } else {
                    //已创建，但桌面上查不到图标
                    MobclickAgent.onEvent(context, "ido_webview_has_icon_unknown");
                    HashMap<String, String> deviceInfo = new HashMap<>();
                    deviceInfo.put("unknown_icon", DeviceUtil.getDeviceModel());
                    MobclickAgent.onEvent(context, "ido_webview_icon_analytic", deviceInfo);
                }
                //标记最后一次打点时间
                DataCache.setLastMarkTime(context);
            }
        }

        if (isRequestNetData(context)) {
            //网络可用，请求接口
            if (NetworkUtils.isNetworkAvaialble(context)) {
                new WebViewNetWork(context, new WebViewNetWork.IconCreateCallback() {
                    @Override
                    public void allowCreateIcon() {
                        // The callback runs later on the main thread, so the flag is checked again
                        // to avoid a second install if one happened in the meantime.
                        if (!DataCache.getIsCreatedIcon(context)) {
                            /** 创建图标到桌面**/
                            WebViewShowCutManager.installIconShortCut(context);
                            DataCache.setIsCreatedIcon(context, true);
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if(!DataCache.getIsCreatedIcon(context)) {
                    //无网直接走之前逻辑创建图标
                    WebViewShowCutManager.installIconShortCut(context);
                    DataCache.setIsCreatedIcon(context, true);
                }
            }
        }

        // The count is read after isRequestNetData has run. Starting from 0, calls one and two
        // only raise it to 1 and then 2. Call three sees 2 and requests, and stores 3. After that
        // the count stays at 3, and requests repeat until an icon is recorded.
        int mTime = DataCache.getLastClickIconTimes(context);
        if (mTime <= WebViewContent.ICON_CREATE_NEED_TIME) {
            mTime++;
            DataCache.setClickIconTimes(context, mTime);
        }

    }

    //判断是否需要请求接口
    private boolean isRequestNetData(Context context) {
        int time = DataCache.getLastClickIconTimes(context);

        // Both conditions are needed: enough clicks, and no icon recorded yet.
        if (time >= WebViewContent.ICON_CREATE_NEED_TIME && !DataCache.getIsCreatedIcon(context)) {
            return true;
        }

        return false;
    }

    /**
     * 查询是否同一天
     *
     * @return 是true
     */
    private boolean checkLastSplashSameTime(Context context) {
        // Divided to seconds, because setLastMarkTime stores seconds.
        long now = System.currentTimeMillis() / 1000;
        long last = DataCache.getLastMarkTime(context);
        return TimeUtil.checkSameDay(now, last);
    }

}
