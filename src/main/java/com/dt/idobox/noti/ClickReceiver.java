/*
 * Handles the broadcast sent when a notification is clicked, acting on a wrapped realIntent
 * according to the outer "type" extra. Types 0, 2 and 3 start realIntent as a new task, collapse
 * the status bar and send an analytics event keyed by package names; type 2 does this only when a
 * network is available. Type 1 installs and runs the APK at the path extra if the file exists.
 * Otherwise it queues a download through DownloadManager, unless that path's .tmp entry is already
 * loading. When realIntent is absent, nothing happens.
 */
package com.dt.idobox.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.body.IBoxManager;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LogUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 发通知时，点击广播事件
 */
public class ClickReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // The outer intent carries only type, packageName and isFromWebView. Every other value
        // comes from realIntent.
        Intent realIntent = intent.getParcelableExtra("realIntent");


        if (null != realIntent) {
        mDlM = DownloadService.getDownloadManager(context);
            // With a default of 0, a broadcast without a type extra is handled as the web view
            // case.
            int type = intent.getIntExtra("type", 0);
            String pkg = intent.getStringExtra("packageName");
            String path = realIntent.getStringExtra("path");
            LogUtils.d("点击通知栏接受广播,下载app的状态" + type);

            switch (type) {
                case 2:    //要启动详情页
                    if (NetworkUtils.isNetworkAvaialble(context)) {
                        // For example, pkg "com.a" and own package "com.b" give
                        // "com.a_com.b_notifcation_detail".
                        String PV = pkg + "_" + context.getPackageName() + "_notifcation_detail"; //本身app包名和PV
                        // A receiver's context is not an Activity, so Android requires NEW_TASK to
                        // start an activity from it.
                        realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(realIntent);
                        DeviceUtil.collapseStatusBar(context);   //收起通知栏
                        new AnalysisMgr(PV, context).start();
                    }
                    break;
                case 0:   //要启动webview
                    String _PV = null;
                    int appIndex = realIntent.getIntExtra("appIndex", 0);
                    // appIndex 4 replaces the target package with the literal "browser" in the
                    // analytics key.
                    if (appIndex == 4) {
                        _PV = "browser_" + context.getPackageName() + "_notifcation_open";
                    } else {
                        _PV = pkg + "_" + context.getPackageName() + "_notifcation_open"; //本身app包名和PV
                    }
                    realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(realIntent);
                    DeviceUtil.collapseStatusBar(context);   //收起通知栏
                    new AnalysisMgr(_PV, context).start();
                    break;
                case 1:   //安装 并且运行
                    // A second click arriving too soon after the last is ignored, which avoids
                    // duplicate installs or downloads.
                    if (IBoxManager.isFastDoubleClick()) {
                        return;
                    }
                    mFile = new File(path);
                    if (mFile.exists()) {    //已下载
                        PackageUtils.installAppAndRunAfterInstall(context, path);
                        DeviceUtil.collapseStatusBar(context);   //收起通知栏
                        new AnalysisMgr(pkg + "_" + context.getPackageName() + "_frame_install_PV", context).start();
                    } else {                //安装中..即未下载
                        //按钮的名字
                        String ic_name = pkg + "_notifcation_download";  //本身app包名和ic_name
                        String downLoadPath = realIntent.getStringExtra("path");
                        // A running download is tracked under its path plus ".tmp", so the queue
                        // is checked by that name: "/x/a.apk" becomes "/x/a.apk.tmp".
                        String tem_path = downLoadPath + ".tmp";
                        //判断是否已经在下载列队中
                        DownloadInfo info = this.mDlM.checkDownloadIng(tem_path);
                        if (null != info) {
                            // Only an entry in LOADING state blocks the click. An entry in any
                            // other state is queued again.
                            if (info.getState() == HttpHandler.State.LOADING) {
                                LogUtils.d("已存在下载队列中");
                                return;
                            }
                        }
                        // isFrame is put here and then read back a few lines below, so the value
                        // passed on is always true.
                        realIntent.putExtra("isFrame", true);
                        String downloadUrl = realIntent.getStringExtra("url");
                        String fileName = realIntent.getStringExtra("apkName");
                        String packageName = realIntent.getStringExtra("pkg");
                        String logoUrl = realIntent.getStringExtra("icon");
                        boolean isMustApp = realIntent.getBooleanExtra("isMustApp", false);
                        boolean isDl = realIntent.getBooleanExtra("isFromNotifcation", false);
                        boolean isFromBannerClick = realIntent.getBooleanExtra("isFromBannerClick", false);
                        boolean isFrame = realIntent.getBooleanExtra("isFrame", false);
                        // Unlike the other flags, isFromWebView is read from the outer broadcast
                        // intent.
                        boolean isFromWebView = intent.getBooleanExtra("isFromWebView", false);
                        try {
                            // The download origin is derived from the five flags. An exception
                            // here or in addNewDownload is only printed, and no download is
                            // queued.
                            DownloadManager.DLFromOrigin dLFromState = DownloadManager.logicDlFromState(isFrame, isFromBannerClick, isMustApp, isDl, isFromWebView);
                            LogUtils.d("开始下载");
                            this.mDlM.addNewDownload(downloadUrl, fileName, downLoadPath, packageName, logoUrl, true, dLFromState, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:    //要启动应用市场app
                    String PV_ = pkg + "_" + context.getPackageName() + "_frame_market_pv"; //本身app包名和PV
                    realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(realIntent);
                    DeviceUtil.collapseStatusBar(context);   //收起通知栏
                    new AnalysisMgr(PV_, context).start();
                    break;
            }
        }
    }

    private File mFile;
    private DownloadManager mDlM;

}
