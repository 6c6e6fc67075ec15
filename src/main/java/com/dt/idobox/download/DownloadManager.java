/*
 * Keeps the app's APK downloads in an in-memory list backed by an xUtils SQLite table. It runs
 * each download through xUtils HttpUtils and reflects progress in a custom notification and in
 * app-wide broadcasts. The constructor loads saved records, repairs those whose file is already
 * complete, registers network and preference receivers, prunes records for installed packages and
 * prepares the notification views. addNewDownload and resumeDownload wrap each request in a
 * ManagerCallBack, which copies the handler state into the record, persists it and posts messages
 * to the handler that redraws the notification. Wifi changes pause or resume downloads, with a
 * mobile-data confirmation shown through the Activity set by bindUIContext.
 */
package com.dt.idobox.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.net.ConnectivityManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.body.DownloadManagerActivity;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.DownloadPreference;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    /**
     * 自动重试时的最大次数
     */
    private static final int MAX_AUTO_RETRY_TIMES = 5;
    /**
     * Pool size used when the multi-task preference is on; otherwise one request thread is used.
     * setMaxDownloadThread only takes effect the next time the pool is configured, which happens
     * in the constructor and on the preference-change broadcast.
     */
    int maxDownloadThread = 3;

    /**
     * Action of the progress broadcast sent by sendLoadingBroadcase on every onLoading callback,
     * carrying the file name, total length and progress extras.
     */
    public static final String DOWNLOAD_NOTIFCATION_RECEVIER = "com.notifcation.action.download";
    /**
     * 正在下载的广播
     */
    public static final int DOWNLOAD_LOADING = 1;
    /**
     * 已经下载完成的广播
     */
    public static final int DOWNLOAD_FINISH = 2;
    /**
     * 下载网络连接出错的广播
     */
    public static final int DOWNLOAD_ERROR = 3;
    /**
     * 删除下载的广播
     */
    public static final int DOWNLOAD_CANCEL = 4;
    /** 下载广播的附加数据(与发送时的键相同)和状态 */
    public static final String EXTRA_DOWNLOAD_STATUS = "status";
    /**
     * These three keys are the same literals passed to putExtra in sendLoadingBroadcase and
     * sendFinishBroadcase, so a rename here must be made there too.
     */
    public static final String EXTRA_DOWNLOAD_PROGRESS = "downLoadFileSize";
    public static final String EXTRA_DOWNLOAD_TOTAL = "fileSize";
    public static final String EXTRA_DOWNLOAD_IDENTIFY = "apkName";
    /**
     * Status codes alias the DOWNLOAD_* handler message codes, so a status can be compared
     * directly with a message's what value; STATUS_REMOVE has no message counterpart.
     */
    public static final int STATUS_RUNNING = DOWNLOAD_LOADING;
    public static final int STATUS_FINISHED = DOWNLOAD_FINISH;
    public static final int STATUS_ERROR = DOWNLOAD_ERROR;
    public static final int STATUS_CANCEL = DOWNLOAD_CANCEL;
    public static final int STATUS_REMOVE = 5;
    /**
     * 正在下载完成的广播
     */
    public static final String DOWNLOAD_FINISH_NOTIFCATION_RECEVIER = "com.notifcation.action.finish";
    /**
     * 停止下载的广播
     */
    public static final String DOWNLOAD_STOP_NOTIFCATION_RECEVIER = "com.notifcation.action.stop";
    /**
     * 重新下载的广播
     */
    public static final String DOWNLOAD_START_NOTIFCATION_RECEVIER = "com.notifcation.action.start";
    /**
     * 取消下载的广播
     */
    public static final String DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
    /**
     * 删除下载的广播
     */
    public static final String DOWNLOAD_DELETE_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
    /**
     * 下载网络连接出错的广播
     */
    public static final String DOWNLOAD_ERROR_NOTIFCATION_RECEVIER = "com.notifcation.action.error";
    /**
     * 下载的标记
     */
    public static String TAG = DownloadManager.class.getSimpleName();

    private List<DownloadInfo> downloadInfoList;

    Context mContext;
    HttpUtils mHttpUtils;
    public long refTime;
    /**
     * Shared text for the latest error. onSuccess sets it just before posting DOWNLOAD_ERROR, and
     * the handler shows it in a toast and in showErrorNotifcation, so overlapping failures display
     * whichever message was written last.
     */
    public String errorMsg = "";
    private AnalyticsOne mAnalyticsOne;

    /**
     * Starts empty until bindUIContext is called; the no-Wifi dialog, and guardWifiState's choice
     * between a toast and a dialog, depend on whether it still holds an Activity.
     */
    private SoftReference<Activity> mUIContextRef = new SoftReference<Activity>(null);

    private boolean isFrame = false;
    /**
     * 是否可以在非Wifi下载
     */
    boolean isDownloadNoWifi = false;

    /**
     * 通知管理
     */
    NotificationManager mNotiManager;
    /**
     * 通知
     */
    Notification mNotification;
    /**
     * 通知构建器
     */
    NotificationCompat.Builder mBuilder;
    /**
     * 自定义视图
     */
    RemoteViews remoteView;

    /**
     * Each send method rebuilds its intent, so these fields only hold the most recently sent
     * intent of each kind.
     */
    Intent downBroadIntent;
    Intent errorbroadIntent;
    Intent stopBroadIntent;
    private long mCount;
    private long mCurrent;

    /**
     * Records where a download was started. onSuccess passes the integer value to
     * PackageUtils.installAppAndRunAfterInstall, and the statistic methods turn most constants
     * into a "from" label.
     */
    public enum DLFromOrigin {
        FRAME(0),
        NOTI_TAB1(1),
        NOTI_TAB2(2),
        APP_TAB1(3),
        APP_TAB2(4),
        BANNER(5),
        WEBVIEW(6),
        FOLDER(7),
        EXIT_GLITTER(8),
        DLMGR_RE(9);

        private int value = 0;
        private DLFromOrigin(int value) {
            this.value = value;
        }

        /**
         * Maps an integer back to a constant. Any value outside 0 to 9, for example 42 or -1,
         * falls back to APP_TAB1 rather than failing. This overload takes an int, unlike the
         * enum's built-in valueOf(String).
         */
        public static DLFromOrigin valueOf(int value) {
            switch (value) {
                case 0:
                    return FRAME;
                case 1:
                    return NOTI_TAB1;
                case 2:
                    return NOTI_TAB2;
                case 3:
                    return APP_TAB1;
                case 4:
                    return APP_TAB2;
                case 5:
                    return BANNER;
                case 6:
                    return WEBVIEW;
                case 7:
                    return FOLDER;
                case 8:
                    return EXIT_GLITTER;
                case 9:
                    return DLMGR_RE;
                default:
                    return APP_TAB1;
            }
        }

        public final int value() {
            return value;
        }
    }
    /**
     * Picks an origin from the caller's flags in a fixed priority: banner, then frame, then web
     * view, then notification, then app. Within notification and app, isTab2 selects tab 2. For
     * example, isFrame and isBanner both true give BANNER, and all flags false give APP_TAB1.
     * FOLDER, EXIT_GLITTER and DLMGR_RE are never returned here.
     */
    public static DLFromOrigin logicDlFromState(boolean isFrame, boolean isBanner, boolean isTab2, boolean isNoti, boolean isWebView) {
        if (isBanner) {
            return DLFromOrigin.BANNER;
        } else if (isFrame) {
            return DLFromOrigin.FRAME;
        } else if (isWebView) {
            return DLFromOrigin.WEBVIEW;
        }
        else if (isNoti) {
            if (isTab2) {
                return DLFromOrigin.NOTI_TAB2;
            } else {
                return DLFromOrigin.NOTI_TAB1;
            }
        } else {
            if (isTab2) {
                return DLFromOrigin.APP_TAB2;
            }
            return DLFromOrigin.APP_TAB1;
        }
    }

    /**
     * Holds one DownloadInfo row per download; state changes in this class are written through it
     * so the list can be rebuilt in the constructor.
     */
    private DbUtils db;

    /**
     * Lets xUtils store HttpHandler.State in an INTEGER column through the enum's value() and read
     * it back with State.valueOf(int). The constructor registers it first, before the first query
     * reads the state column.
     */
    private class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {

        @Override
        public HttpHandler.State getFieldValue(Cursor cursor, int index) {
            return HttpHandler.State.valueOf(cursor.getInt(index));
        }

        @Override
        public HttpHandler.State getFieldValue(String fieldStringValue) {
            // This path uses the enum's name lookup, so it expects a constant name such as
            // "SUCCESS" rather than the stored integer; null maps to null.
            return fieldStringValue == null ? null : HttpHandler.State.valueOf(fieldStringValue);
        }

        @Override
        public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
            return fieldValue.value();
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }
    }

    /**
     * Must run on a thread with a Looper, because the handler field is initialised with new
     * Handler() during construction and binds to that thread's Looper. Saved records are loaded
     * ordered by the integer state column.
     */
    public DownloadManager(Context context) {
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
        mAnalyticsOne = AnalyticsOne.getInstance(context);
        mContext = context;
        db = DbUtils.create(mContext);
        mHttpUtils = new HttpUtils();
        // With the multi-task preference off, a single request thread makes downloads run one
        // after another; with it on, up to maxDownloadThread run at once.
        mHttpUtils.configRequestThreadPoolSize(DownloadPreference.getInstance(context).isMultiDownloadTask() ? maxDownloadThread : 1);

        try {
            downloadInfoList = db.findAll(Selector.from(DownloadInfo.class).orderBy("state"));
            // A null result is replaced by an empty list so that later code can rely on a non-null
            // list.
            if (downloadInfoList == null) {
                downloadInfoList = new ArrayList<DownloadInfo>();
            }
            for (DownloadInfo downloadInfo : downloadInfoList) {
                File dlFile = new File(downloadInfo.getFileSavePath());
                // Repairs records that are not marked SUCCESS although the file on disk already
                // has the full recorded length. A valid APK is marked SUCCESS, announced and
                // handed to the installer from its saved path as is, without the .tmp rename that
                // onSuccess does. An invalid file is deleted and marked FAILURE, so that
                // resumeDownload will fetch it again.
                if (downloadInfo.getState() != HttpHandler.State.SUCCESS && dlFile.exists() && dlFile.length() == downloadInfo.getFileLength()) {
                    if (PackageUtils.checkApkValidity(mContext, dlFile.getAbsolutePath())) {
                        downloadInfo.setState(HttpHandler.State.SUCCESS);
                        sendFinishBroadcase(downloadInfo.getFileName());
                        PackageUtils.installAppAndRunAfterInstall(mContext, dlFile.getAbsolutePath());
                    } else {
                        dlFile.delete();
                        downloadInfo.setState(HttpHandler.State.FAILURE);
                    }
                    db.saveOrUpdate(downloadInfo);
                }
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }
        // Order matters here. The list must be loaded before checkAndRemoveInstalledRecord walks
        // it. initNotiView obtains mNotiManager, which removeDownload and the handler need before
        // any notification is posted or cancelled.
        registerPreferenceBC();
        registerNetChangeBC();
        checkAndRemoveInstalledRecord();
        initNotiView();
    }

    /**
     * Writes back a record whose fields were changed outside this class; database errors are only
     * printed.
     */
    public void saveDownloadInfoChangedByManual(DownloadInfo downloadInfo) {
        try {
            db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resizes the request pool whenever a local broadcast arrives with exactly this action string;
     * senders must use the same literal.
     */
    private void registerPreferenceBC() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DownloadPreference.ACTION_MULTI_DL_TASK_CONFIG_CHANGE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mHttpUtils.configRequestThreadPoolSize(DownloadPreference.getInstance(mContext).isMultiDownloadTask() ? maxDownloadThread : 1);
            }
        }, filter);
    }

    /**
     * Listens for system connectivity changes. Wifi connecting on an unmetered network resumes
     * downloads. Wifi disconnecting calls guardWifiState, which stops downloads unless mobile data
     * was allowed. Other network types and transitions are ignored.
     */
    private void registerNetChangeBC() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(connectivityManager, intent);
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                    if (!ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager)) {
                        if (Constants.DEBUG) {
                            Log.d(TAG, "wifi connected");
                            Toast.makeText(mContext, "Wifi connected!!!!", Toast.LENGTH_SHORT).show();
                        }
                        resumeAllDownloadSilent();
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    if (Constants.DEBUG) {
                        Log.d(TAG, "wifi disconnected");
                        Toast.makeText(mContext, "Wifi disconnected!!!!", Toast.LENGTH_SHORT).show();
                    }
                    guardWifiState();
                }
            }
        }, filter);
    }

    /**
     * Deletes from the table and the list every record whose package is already installed, and
     * reports whether any were removed. The index steps back after each removal so that the
     * element shifting into slot i is examined next: with records A, B and C and only A installed,
     * B moves to index 0 and is still checked.
     */
    public boolean checkAndRemoveInstalledRecord() {
        boolean result = false;
        for (int i = 0; i < downloadInfoList.size(); i++) {
            String pkg = downloadInfoList.get(i).getPkg();
            if (PackageUtils.isAppInstalled(mContext, pkg)) {
                DownloadInfo downloadInfo = downloadInfoList.get(i);
                try {
                    db.delete(downloadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                downloadInfoList.remove(i--);
                result = true;
            }
        }
        return result;
    }

    /**
     * Turns ManagerCallBack messages into notification updates on the constructing thread's
     * Looper. Each download's notification uses its database id as the notification id, so the
     * loading, finished and error views replace one another. dispatchMessage itself is overridden,
     * so messages do not reach handleMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void dispatchMessage(Message msg) {
            DownloadInfo info = (DownloadInfo) msg.obj;
            // mBuilder is shared by all downloads and keeps settings from earlier calls until they
            // are overwritten, such as the install content intent and auto-cancel set at the end
            // of DOWNLOAD_FINISH.
            if (mBuilder == null) {
                mBuilder = new NotificationCompat.Builder(mContext);
            }
            switch (msg.what) {
                case DOWNLOAD_LOADING:
                    // A fresh RemoteViews is built on every progress event. Length and progress
                    // are cast to int for the bar, so values above Integer.MAX_VALUE do not fit.
                    remoteView = new RemoteViews(mContext.getPackageName(), LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_custom_download_notification"));
                    // 判断刷新单个Notification视图部分
                    remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(mContext, "progress"), (int) info.getFileLength(), (int) info.getProgress(), false);
                    remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "retry_btn"), View.GONE);
                    remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(mContext, "title"), info.getFileName() + " " + mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_downloading")));
                    // Must come after the RemoteViews is created, because setRemovePendingIntent
                    // attaches the delete click to whatever remoteView currently holds.
                    setRemovePendingIntent((int) info.getId());
                    Intent dlmrActivityIntent = getDLMRActivityIntent();
                    PendingIntent pendingIntent1 = PendingIntent.getActivity(mContext, 0, dlmrActivityIntent, 0);
                    // Below API 14 a legacy Notification carries the custom view; from API 14 on,
                    // the shared builder builds it. Tapping either opens DownloadManagerActivity.
                    if (Build.VERSION.SDK_INT < 14) {
                        Notification update = new Notification(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_btn_toolbox"), mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "app_name")), System.currentTimeMillis());
                        update.contentView = remoteView;
                        update.contentIntent = pendingIntent1;
                        mNotiManager.notify((int) info.getId(), update);
                    } else {
                        mBuilder.setAutoCancel(false);
                        mBuilder.setContent(remoteView);
                        mNotification = mBuilder.build();
                        mNotification.contentIntent = pendingIntent1;
                        mNotiManager.notify((int) info.getId(), mNotification);
                    }

                    break;
                case DOWNLOAD_FINISH:
                    // In this mode a URL containing charge_info reports completion by a POST of
                    // its charge_info value to the URL's path part, with no callback for the
                    // response.
                    if (Constants.IS_BD_ADVERT_APPINFO) {
                        String[] argssArray = getBDParams(info.getDownloadUrl());
                        if (argssArray != null) {
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("charge_info", argssArray[1]);
                            LogUtils.d("下载完成路径是"+argssArray[0]+"参数是"+argssArray[1]);
                            mHttpUtils.send(HttpRequest.HttpMethod.POST, argssArray[0], params, null);
                        }
                    }

                    // Finished view: the progress bar is hidden, the ready-to-install text is
                    // shown, the delete icon is made invisible and retry is hidden.
                    remoteView = new RemoteViews(mContext.getPackageName(), LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_custom_download_notification"));
                    remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(mContext, "title"), info.getFileName());
                    remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(mContext, "content_txt"), mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_ok_for_install")));
                    remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(mContext, "progress"), 100, 100, false);
                    remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "progress"), View.GONE);
                    remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "content_txt"), View.VISIBLE);
                    remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "del_img"), View.INVISIBLE);
                    remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "retry_btn"), View.GONE);
                    mBuilder.setContent(remoteView);
                    Intent activityIntent = getDLMRActivityIntent();
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) info.getId(), activityIntent, 0);
                    if (Build.VERSION.SDK_INT < 14) {
                        Notification update = new Notification(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_btn_toolbox"), mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "app_name")), System.currentTimeMillis());
                        update.flags = Notification.FLAG_AUTO_CANCEL;
                        update.contentView = remoteView;
                        update.contentIntent = pendingIntent;
                        mNotiManager.notify((int) info.getId(), update);
                    } else {
                        mNotification = mBuilder.build();
                        mNotification.contentIntent = pendingIntent;
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        mNotiManager.notify((int) info.getId(), mNotification);
                    }
                    Toast.makeText(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_ok_for_install")), Toast.LENGTH_LONG).show();
                    sendFinishBroadcase(info.getFileName());

                    Intent n = new Intent();
                    n.setAction(Intent.ACTION_VIEW);
                    n.setDataAndType(Uri.parse("file://" + info.getFileSavePath()), "application/vnd.android.package-archive");
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent nPit = PendingIntent.getActivity(mContext, (int) info.getId(), n, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(nPit);
                    mBuilder.setAutoCancel(true);
                    mNotiManager.notify((int) info.getId(), mBuilder.build());
                    INotification.showINotification(mContext);
                    break;
                case DOWNLOAD_ERROR:
                    // The error broadcast goes out first, then the toast shows errorMsg, which the
                    // sender set just before posting this message.
                    sendErrorDownBroadcase(info.getFileName());
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                    showErrorNotifcation(info);
                    break;
                case DOWNLOAD_CANCEL:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tap action of the loading and finished notifications, opening the download list screen.
     */
    final Intent getDLMRActivityIntent() {
        Intent activityIntent = new Intent(mContext, DownloadManagerActivity.class);
        return activityIntent;
    }

    /**
     * Builds the default downloading view and the shared builder and fetches mNotiManager; nothing
     * is posted here. It must run before any handler message or removeDownload, because both use
     * mNotiManager.
     */
    public void initNotiView() {
        remoteView = new RemoteViews(mContext.getPackageName(), LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_custom_download_notification"));
        mBuilder = new NotificationCompat.Builder(mContext);
        // 判断刷新单个Notification视图部分
        remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(mContext, "progress"), (int) mCount, (int) mCurrent, false);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "del_img"), View.VISIBLE);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "retry_btn"), View.GONE);

        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "progress"), View.VISIBLE);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "content_txt"), View.GONE);
        remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(mContext, "title"), mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_downloading")));
        mBuilder.setAutoCancel(false);
        mBuilder.setContent(remoteView);
        mBuilder.setSmallIcon(LayoutResIDUtils.getDrawableResIDByName(mContext, "down"));
        mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT < 14) {
            Intent launchIntent = IUtils.getLaunchIntent(mContext);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(mContext, 0, launchIntent, 0);
            Notification update = new Notification(LayoutResIDUtils.getDrawableResIDByName(mContext, "down"), mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "app_name")), System.currentTimeMillis());
            update.contentView = remoteView;
            update.contentIntent = pendingIntent1;
        } else {
            mNotification = mBuilder.build();
        }
    }

    /**
     * 下载图标显示错误提示
     */
    final void showErrorNotifcation(DownloadInfo info) {
        // Error view: the progress bar is hidden, errorMsg appears under a title with the file
        // name, and the retry and delete icons are visible. Only API 14 and later post it, and the
        // notification takes whatever content intent an earlier call left on the shared builder.
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(mContext);
        }
        remoteView = new RemoteViews(mContext.getPackageName(), LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_custom_download_notification"));
        // 判断刷新单个Notification视图部分
        remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(mContext, "progress"), (int) mCount, (int) mCurrent, false);
        remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(mContext, "title"), info.getFileName() + " 下载失败");
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "progress"), View.GONE);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "content_txt"), View.VISIBLE);
        remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(mContext, "content_txt"), errorMsg);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "retry_btn"), View.VISIBLE);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(mContext, "del_img"), View.VISIBLE);

        setRemovePendingIntent((int) info.getId());
        mBuilder.setAutoCancel(false);
        mBuilder.setContent(remoteView);

        if (android.os.Build.VERSION.SDK_INT >= 14) {
            mNotification = mBuilder.build();
            mNotiManager.notify((int) info.getId(), mNotification);
        }

    }

    /**
     * 发送下载的广播用
     *
     * @param info
     */
    private void sendLoadingBroadcase(DownloadInfo info) {

        // Sent on every onLoading callback with the file name, total length and bytes so far, all
        // read from the record that onLoading has just updated.
        downBroadIntent = new Intent(DOWNLOAD_NOTIFCATION_RECEVIER);
        downBroadIntent.putExtra("apkName", info.getFileName());
        downBroadIntent.putExtra("fileSize", info.getFileLength());
        downBroadIntent.putExtra("downLoadFileSize", info.getProgress());
        mContext.sendBroadcast(downBroadIntent);

    }

    private void sendStartBroadcast() {
        // This action equals DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER, which sendStopBroadcase and
        // sendDelDownBroadcase also send, so receivers see resume, stop and delete as one
        // extra-less action.
        Intent intent = new Intent(DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER);
        mContext.sendBroadcast(intent);
    }

    /**
     * 发送下载的广播用是暂停
     *
     */
    final void sendStopBroadcase() {
        Intent intent = new Intent(DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER);
        mContext.sendBroadcast(intent);
    }

    /**
     * 发送下载的广播用
     *
     * @param s 文件名
     */
    final void sendFinishBroadcase(String s) {
        // Both size extras are fixed at 100, so receivers that compute progress from them get 100
        // percent whatever the real file size.
        downBroadIntent = new Intent(DOWNLOAD_FINISH_NOTIFCATION_RECEVIER);
        downBroadIntent.putExtra("apkName", s);
        downBroadIntent.putExtra("fileSize", (long) 100);
        downBroadIntent.putExtra("downLoadFileSize", (long) 100);
        mContext.sendBroadcast(downBroadIntent);

    }

    /**
     * 发送取消下载广播
     *
     * @param s 文件名
     */
    private void sendDelDownBroadcase(String s) {

        // DOWNLOAD_DELETE_NOTIFCATION_RECEVIER holds the same action string as the cancel
        // constant, and the file name passed in is not attached.
        stopBroadIntent = new Intent(DOWNLOAD_DELETE_NOTIFCATION_RECEVIER);
        mContext.sendBroadcast(stopBroadIntent);

    }

    /**
     * 下载网络出错
     *
     * @param s
     */
    final void sendErrorDownBroadcase(String s) {

        // Carries the file name under "name", not under the "apkName" key used by the other
        // senders.
        errorbroadIntent = new Intent(DOWNLOAD_ERROR_NOTIFCATION_RECEVIER);
        errorbroadIntent.putExtra("name", s);
        mContext.sendBroadcast(errorbroadIntent);

    }

    /**
     * 删除文件
     */
    final void setRemovePendingIntent(int id) {
        // Wires the delete icon of the current remoteView to DownloadService with isDelDowningFile
        // and the record id. Using the id as request code together with FLAG_UPDATE_CURRENT gives
        // each download its own PendingIntent, so delete on one notification targets that record.
        // Any exception is printed and the icon is left without an action.
        try {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("isDelDowningFile", true);
            intent.putExtra("id", id);
            PendingIntent pendingIntent = PendingIntent.getService(mContext, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(mContext, "del_img"), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    /**
     * Returns null when the list is empty; otherwise an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public DownloadInfo getDownloadInfo(int index) {
        return (downloadInfoList != null && downloadInfoList.size() > 0) ? downloadInfoList.get(index) : null;
    }

    /**
     * Returns the first record, front to back, whose URL equals url. url must be non-null whenever
     * the list has entries, because url.equals is called on it.
     */
    public DownloadInfo getDownloadInfo(String url) {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                if (url.equals(downloadInfo.getDownloadUrl())) {
                    return downloadInfo;
                }
            }
        }
        return null;
    }

    /**
     * Scans from the end, so with duplicate names the record nearest the end wins. addNewDownload
     * inserts at the front, so among records added in this run that is the earliest one.
     */
    public DownloadInfo getDownloadInfoByName(String name) {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (int i=downloadInfoList.size()-1; i>=0; i--) {
                if (name.equals(downloadInfoList.get(i).getFileName())) {
                    return downloadInfoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 添加一个下载
     *
     * @param url      下载链接
     * @param fileName
     * @param filePath
     * @param pkg
     * @param callBack
     */
    public void addNewDownload(String url, String fileName, String filePath, String pkg, String iconUrl, boolean autoResume, DLFromOrigin dlFromOrigin, final RequestCallBack<File> callBack) {
        // Delegates with stopDownloaded true, so calling it for a download that is already LOADING
        // pauses it instead.
        addNewDownload(url, fileName, filePath, pkg, iconUrl, autoResume, dlFromOrigin, callBack, true);
    }

    public void addNewDownload(String url, String fileName, String filePath, String pkg, String iconUrl, boolean autoResume, DLFromOrigin dlFromOrigin, final RequestCallBack<File> callBack, boolean stopDownloaded) {
        // With no network at all, the call shows a toast and returns without creating a record.
        if (!NetworkUtils.isNetworkAvaialble(mContext)) {
            Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error"), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Downloads are written to a ".tmp" path, and onSuccess strips ".tmp" once the APK
            // checks out. Existing records are looked up by this temporary path. A finished
            // record's stored path no longer contains ".tmp", so it is not matched, and a new
            // record is created.
            filePath += ".tmp";
            DownloadInfo downloadInfo = checkDownloadIng(filePath);
            if (downloadInfo != null) {
                HttpHandler.State state = downloadInfo.getState();
                // For an existing record, CANCELLED and FAILURE resume, and LOADING pauses when
                // stopDownloaded is true. SUCCESS, WAITING and STARTED are left alone. A null
                // state makes the switch throw, and the catch below prints it.
                switch (state) {
                    case SUCCESS:
                        break;
                    case WAITING:
                        break;
                    case STARTED:
                        break;
                    case CANCELLED:
                        resumeDownload(downloadInfo, callBack);
                        break;
                    case LOADING:
                        if (stopDownloaded) {
                            stopDownload(downloadInfo);
                        }
                        break;
                    case FAILURE:
                        resumeDownload(downloadInfo, callBack);
                        break;
                }
            } else {
                DownloadInfo newDLInfo = new DownloadInfo();
                newDLInfo.setDownloadUrl(url);
                newDLInfo.setAutoResume(autoResume);
                newDLInfo.setFileName(fileName);
                newDLInfo.setFileSavePath(filePath);
                newDLInfo.setPkg(pkg);
                newDLInfo.setDlFromOrigin(dlFromOrigin);
                newDLInfo.setIcon(iconUrl);

                HttpHandler<File> httpHandler;
                // In this mode a URL carrying charge_info is not fetched directly. getBDParams
                // splits it, and the file is downloaded by POST to the path part with charge_info
                // as the body. Example: "a?b=1&charge_info=xyz" becomes a POST to "a?b=1" with
                // body charge_info=xyz.
                if (Constants.IS_BD_ADVERT_APPINFO) {
                    String[] argssArray = getBDParams(url);
                    if (argssArray != null) {
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("charge_info", argssArray[1]);
                        LogUtils.d("下载路径是"+argssArray[0]+"参数是"+argssArray[1]);
                        httpHandler = mHttpUtils.download(HttpRequest.HttpMethod.POST, argssArray[0], filePath, params, autoResume, false, new ManagerCallBack(newDLInfo, callBack));
                    }else {
                        httpHandler = mHttpUtils.download(url, filePath, autoResume, false, new ManagerCallBack(newDLInfo, callBack));
                    }
                }else {
                    httpHandler = mHttpUtils.download(url, filePath, autoResume, false, new ManagerCallBack(newDLInfo, callBack));
                }




                // The state is copied from the new handler and the record is put at the front of
                // the list. saveBindingId then inserts the row and binds the generated id back
                // onto the record; that id later serves as notification id and PendingIntent
                // request code.
                newDLInfo.setHandler(httpHandler);
                newDLInfo.setState(httpHandler.getState());
                downloadInfoList.add(0, newDLInfo);
                downCreateStatistic(newDLInfo);
                db.saveBindingId(newDLInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the mobile-data confirmation only when a bound Activity exists and is not finishing;
     * otherwise nothing happens and the listener is not called. Confirming sets isDownloadNoWifi,
     * which stays true until a later dialog is declined; declining sends the stop broadcast.
     */
    public void dialogDownloadNoWifi(final NoWifiDalogiLinstener linstener) {
        Activity context = mUIContextRef.get();
        if (context != null && !context.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("当前非Wifi环境，继续下载将产生流量消耗，确定继续下载？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isDownloadNoWifi = true;
                    linstener.sure();
                }
            });

            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isDownloadNoWifi = false;
                    sendStopBroadcase();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Finds a record by exact saved path. It returns null for a null or empty path or when nothing
     * matches, and callers pass the ".tmp" path while a download is unfinished.
     */
    public DownloadInfo checkDownloadIng(String filePath) {
        if (downloadInfoList != null && !TextUtils.isEmpty(filePath)) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                if (filePath.equals(downloadInfo.getFileSavePath())) {
                    return downloadInfo;
                }
            }
        }
        return null;
    }

    /**
     * Prefers the live handler's state over the stored one, because the stored state is only
     * refreshed on callbacks and explicit writes.
     */
    public HttpHandler.State checkDownloadState(String filePath) {
        if (downloadInfoList != null && !TextUtils.isEmpty(filePath)) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                if (filePath.equals(downloadInfo.getFileSavePath())) {
                    HttpHandler<File> handler = downloadInfo.getHandler();
                    return handler != null ? handler.getState() : downloadInfo.getState();
                }
            }
        }
        return null;
    }

    public void resumeDownload(int index, RequestCallBack<File> callBack) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        resumeDownload(downloadInfo, callBack);
    }

    public void resumeDownloadSilent(DownloadInfo downloadInfo, RequestCallBack<File> callBack) {
        try {
            resumeDownload(downloadInfo, callBack);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Proceeds for WAITING, CANCELLED and FAILURE, and for any state other than SUCCESS when the
     * record has no handler, as with records just loaded from the table. For instance, a LOADING
     * record with a live handler returns early, while the same record freshly loaded from the
     * table is restarted.
     */
    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callBack) throws DbException {
        HttpHandler.State state = downloadInfo.getState();
        if (state == HttpHandler.State.SUCCESS ||
                !(state == HttpHandler.State.WAITING ||
                        state == HttpHandler.State.CANCELLED ||
                        state == HttpHandler.State.FAILURE || downloadInfo.getHandler() == null)) {
            return;
        }
        // The old request is cancelled before the new one targets the same file. The restart is
        // always a plain download of the stored URL, even for a record first fetched by POST in
        // charge_info mode.
        if (downloadInfo.getHandler() != null) {
            downloadInfo.getHandler().cancel();
        }
        HttpHandler<File> httpHandler = mHttpUtils.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(), new ManagerCallBack(downloadInfo, callBack));
        downloadInfo.setHandler(httpHandler);
        downloadInfo.setState(httpHandler.getState());
        db.saveOrUpdate(downloadInfo);
        sendStartBroadcast();
    }

    /**
     * Entry point for the Wifi receiver; database errors are printed instead of thrown.
     */
    public void resumeAllDownloadSilent() {
        try {
            resumeAllDownload();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes every eligible record when Wifi is available or mobile data was allowed. Otherwise
     * it asks first, and on confirmation calls itself again, now taking the first branch because
     * isDownloadNoWifi has become true.
     */
    public void resumeAllDownload() throws DbException {
        if (NetworkUtils.isWifiNetworkAvaialble(mContext) || isDownloadNoWifi) {
            int size = downloadInfoList.size();
            for (int i = 0; i < size; i++) {
                DownloadInfo downloadInfo = downloadInfoList.get(i);
                // Failed records past the retry limit are skipped: with MAX_AUTO_RETRY_TIMES at 5,
                // a retry count of 5 still resumes and 6 is skipped. Records the user paused are
                // skipped too. A DbException from one resume ends the loop for all records after
                // it.
                if (downloadInfo.getState() == HttpHandler.State.FAILURE && downloadInfo.getRetryTimes() > MAX_AUTO_RETRY_TIMES) {
                    continue;
                }
                if(downloadInfo.isPausedByUser()){
                    continue;
                }
                resumeDownload(downloadInfo, null);
            }
            // The whole list is written after the loop, so rows for the skipped records are
            // rewritten as well.
            db.saveOrUpdateAll(downloadInfoList);
        } else {
            dialogDownloadNoWifi(new NoWifiDalogiLinstener() {
                @Override
                public void sure() {

                    try {
                        resumeAllDownload();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    interface NoWifiDalogiLinstener {
        void sure();
    }

    public void removeDownload(int index) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        removeDownload(downloadInfo);
    }

    /**
     * Compares ids after casting to int, matching the int id that the delete PendingIntent
     * carries. Only the first match is removed, and no match does nothing.
     */
    public void removeDownloadByDbId(int id) {
        for (int i = 0; i < downloadInfoList.size(); i++) {
            if ((int)downloadInfoList.get(i).getId() == id) {
                removeDownloadSilent(downloadInfoList.get(i));
                break;
            }
        }
    }

    public void removeDownloadSilent(DownloadInfo downloadInfo) {
        try {
            removeDownload(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the request and deletes the file at its current path, which is the .tmp file if
     * unfinished. It then removes the record from the list and the table, dismisses its
     * notification by id and sends the delete broadcast. mNotiManager must already be set by
     * initNotiView.
     */
    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        File file = new File(downloadInfo.getFileSavePath());
        file.delete();
        downloadInfoList.remove(downloadInfo);
        db.delete(downloadInfo);
        mNotiManager.cancel((int) downloadInfo.getId());
        sendDelDownBroadcase(downloadInfo.getFileName());
    }

    public void stopDownload(int index) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        stopDownload(downloadInfo);
    }

    public void stopDownloadSilent(DownloadInfo downloadInfo) {
        try {
            stopDownload(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses one download. The record is marked CANCELLED and saved at once, even if its handler
     * was already cancelled or absent, and then the stop broadcast goes out.
     */
    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        downloadInfo.setState(HttpHandler.State.CANCELLED);
        db.saveOrUpdate(downloadInfo);
        sendStopBroadcase();
    }

    public void stopAllDownloadSilent() {
        try {
            stopAllDownload();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records without a live handler are set to CANCELLED here. Running ones are cancelled
     * but keep their stored state until ManagerCallBack.onCancelled copies the handler state, so
     * the list saved below may still hold their old state.
     */
    public void stopAllDownload() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            } else {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    /**
     * Copies each live handler's state into its record and saves the whole list, bringing every
     * stored state up to date in one write.
     */
    public void backupDownloadInfoList() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    public int getMaxDownloadThread() {
        return this.maxDownloadThread;
    }

    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }

    /**
     * Acts only when Wifi is missing, mobile data was not allowed, and some record's stored state
     * is WAITING, STARTED or LOADING. It stops all downloads, then either shows a toast when no
     * Activity is bound or calls resumeAllDownload. Still lacking Wifi, that call shows the
     * confirmation dialog if the Activity is not finishing. Returns true only when downloads were
     * stopped.
     */
    final boolean guardWifiState() {
        if (!NetworkUtils.isWifiNetworkAvaialble(mContext.getApplicationContext()) && !isDownloadNoWifi && isDownloading()) {
            try {
                stopAllDownload();
                if (mUIContextRef.get() == null) {
                    Toast.makeText(mContext, "当前无Wifi,已停止所有下载.", Toast.LENGTH_LONG).show();
                } else {
                    resumeAllDownload();
                }
            } catch (DbException e1) {
                e1.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the start event with the package and a "from" label. WEBVIEW, DLMGR_RE and a null
     * origin add no label. The finish and create statistics use the same mapping under other event
     * names.
     */
    public void downStartStatistic(DownloadInfo info) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pkg", info.pkg);
        if (info.getDlFromOrigin() == DLFromOrigin.BANNER) {
            map.put("from", "banner");
        } else if (info.getDlFromOrigin() == DLFromOrigin.FRAME) {
            map.put("from", "frame");
        } else if (info.getDlFromOrigin() == DLFromOrigin.NOTI_TAB2) {
            map.put("from", "noti_tab2");
        } else if (info.getDlFromOrigin() == DLFromOrigin.APP_TAB2) {
            map.put("from", "app_tab2");
        } else if (info.getDlFromOrigin() == DLFromOrigin.NOTI_TAB1) {
            map.put("from", "noti_tab1");
        } else if (info.getDlFromOrigin() == DLFromOrigin.APP_TAB1) {
            map.put("from", "app_tab1");
        } else if (info.getDlFromOrigin() == DLFromOrigin.FOLDER) {
            map.put("from", "folder");
        } else if (info.getDlFromOrigin() == DLFromOrigin.EXIT_GLITTER) {
            map.put("from", "glitter");
        }
        mAnalyticsOne.capture("box_download_start", map);
    }

    public void downFinishStatistic(DownloadInfo info) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pkg", info.pkg);
        if (info.getDlFromOrigin() == DLFromOrigin.BANNER) {
            map.put("from", "banner");
        } else if (info.getDlFromOrigin() == DLFromOrigin.FRAME) {
            map.put("from", "frame");
        } else if (info.getDlFromOrigin() == DLFromOrigin.NOTI_TAB2) {
            map.put("from", "noti_tab2");
        } else if (info.getDlFromOrigin() == DLFromOrigin.APP_TAB2) {
            map.put("from", "app_tab2");
        } else if (info.getDlFromOrigin() == DLFromOrigin.NOTI_TAB1) {
            map.put("from", "noti_tab1");
        } else if (info.getDlFromOrigin() == DLFromOrigin.APP_TAB1) {
            map.put("from", "app_tab1");
        } else if (info.getDlFromOrigin() == DLFromOrigin.FOLDER) {
            map.put("from", "folder");
        } else if (info.getDlFromOrigin() == DLFromOrigin.EXIT_GLITTER) {
            map.put("from", "glitter");
        }
        mAnalyticsOne.capture("box_download_finish", map);
    }

    /**
     * Called once per new record from addNewDownload. The start event comes separately from
     * ManagerCallBack.onStart each time a request starts, including resumes.
     */
    public void downCreateStatistic(DownloadInfo info) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pkg", info.pkg);
        if (info.getDlFromOrigin() == DLFromOrigin.BANNER) {
            map.put("from", "banner");
        } else if (info.getDlFromOrigin() == DLFromOrigin.FRAME) {
            map.put("from", "frame");
        } else if (info.getDlFromOrigin() == DLFromOrigin.NOTI_TAB2) {
            map.put("from", "noti_tab2");
        } else if (info.getDlFromOrigin() == DLFromOrigin.APP_TAB2) {
            map.put("from", "app_tab2");
        } else if (info.getDlFromOrigin() == DLFromOrigin.NOTI_TAB1) {
            map.put("from", "noti_tab1");
        } else if (info.getDlFromOrigin() == DLFromOrigin.APP_TAB1) {
            map.put("from", "app_tab1");
        } else if (info.getDlFromOrigin() == DLFromOrigin.FOLDER) {
            map.put("from", "folder");
        } else if (info.getDlFromOrigin() == DLFromOrigin.EXIT_GLITTER) {
            map.put("from", "glitter");
        }
        mAnalyticsOne.capture("box_download_create", map);
    }

    /**
     * Wraps a caller's optional callback for one record. Each event copies the handler state into
     * the record, persists it and forwards to the wrapped callback. Progress, success and
     * validation failure also post messages to the manager's handler for the notification.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private DownloadInfo downloadInfo;
        private RequestCallBack<File> baseCallBack;

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
            this.downloadInfo = downloadInfo;
        }

        @Override
        public Object getUserTag() {
            // The user tag lives on the wrapped callback; with no wrapped callback, the tag reads
            // as null and a set is dropped.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) baseCallBack.setUserTag(userTag);
        }

        @Override
        public void onStart() {
            LogUtils.d(downloadInfo.getPkg()+" onStart");
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null) baseCallBack.onStart();

            downStartStatistic(downloadInfo);
        }

        @Override
        public void onCancelled() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null) baseCallBack.onCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // The row is written on every progress event, so the table holds the total length that
            // the constructor later compares with the file size.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }

            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            sendLoadingBroadcase(downloadInfo);

            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null) baseCallBack.onLoading(total, current, isUploading);

            Message message = new Message();
            message.what = DOWNLOAD_LOADING;
            message.obj = downloadInfo;
            DownloadManager.this.handler.sendMessage(message);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            LogUtils.d("下载成功"+downloadInfo.getFileLength()+"progress="+downloadInfo.getProgress());
            // Validation happens before the rename. A missing or invalid APK is deleted, marked
            // FAILURE and reported through DOWNLOAD_ERROR with the ido_failmsg text, and the
            // wrapped callback's onSuccess is not called.
            File file = new File(downloadInfo.getFileSavePath());
            if (!file.exists() || !PackageUtils.checkApkValidity(mContext, file.getAbsolutePath())) {
                file.delete();
                downloadInfo.setState(HttpHandler.State.FAILURE);
                try {
                    db.saveOrUpdate(downloadInfo);
                } catch (DbException e) {
                    LogUtils.e(e.getMessage(), e);
                }
                errorMsg = mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_failmsg"));
                Message errorMessage = new Message();
                errorMessage.what = DOWNLOAD_ERROR;
                errorMessage.obj = downloadInfo;
                DownloadManager.this.handler.sendMessage(errorMessage);
                return;
            }
            // replace removes every occurrence of ".tmp" in the path, not only the trailing one,
            // and the record is pointed at the resulting path.
            String path = downloadInfo.getFileSavePath().replace(".tmp", "");
            file.renameTo(new File(path));
            downloadInfo.setFileSavePath(path);

            // A file larger than the total reported during onLoading triggers an analytics event.
            if (new File(path).length() > downloadInfo.getFileLength()) {
                MobclickAgent.onEvent(mContext, "idobox_file_outover");
            }
            LogUtils.d(downloadInfo.getPkg()+" onSuccess");
            downloadInfo.setState(HttpHandler.State.SUCCESS);
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (baseCallBack != null) baseCallBack.onSuccess(responseInfo);

            Map<String, String> map = new HashMap<String, String>();
            map.put("pkg", downloadInfo.getPkg());
            AnalyticsOne.getInstance(mContext).capture("box_download_install", map);

            // Installation starts with the origin's integer value, or -1 when no origin was
            // recorded, before the FINISH message updates the notification.
            PackageUtils.installAppAndRunAfterInstall(mContext, downloadInfo.getFileSavePath(),
                    downloadInfo.getDlFromOrigin() == null ? -1 : downloadInfo.getDlFromOrigin().value());

            Message message = new Message();
            message.what = DOWNLOAD_FINISH;
            message.obj = downloadInfo;
            DownloadManager.this.handler.sendMessage(message);
            downFinishStatistic(downloadInfo);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            LogUtils.d(downloadInfo.getPkg()+" onFailure");
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null) baseCallBack.onFailure(error, msg);
        }
    }

    /**
     * Unlike getDownloadInfo(String), this calls equals on each record's URL, so a record with a
     * null URL throws NullPointerException before any later match is reached.
     */
    public DownloadInfo findDownloadInfoByUrl(String url) {
        DownloadInfo info = null;
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (downloadInfo.getDownloadUrl().equals(url)) {
                info = downloadInfo;
                break;
            }
        }
        return info;
    }

    /**
     * Records without a package name are skipped, and a null srcPkg matches nothing.
     */
    public DownloadInfo findDownloadInfoByPackageName(String srcPkg) {
        DownloadInfo downloadInfo = null;
        for(DownloadInfo info : downloadInfoList) {
            String infoPkg = info.getPkg();
            if (infoPkg != null) {
                if (infoPkg.equals(srcPkg)) {
                    downloadInfo = info;
                    break;
                }
            }
        }
        return downloadInfo;
    }

    public static HttpHandler<File> mHttpHandler;
    public static HashMap<String, HttpHandler<File>> mHttpHandlers = new HashMap<String, HttpHandler<File>>();

    /**
     * The SoftReference lets the Activity be reclaimed; after that the manager behaves as if no
     * Activity were bound.
     */
    public void bindUIContext(Activity context) {
        mUIContextRef = new SoftReference<Activity>(context);
    }

    /**
     * Reads stored states only, not live handler states, so the answer reflects the last callback
     * or database write.
     */
    public boolean isDownloading() {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getState() == HttpHandler.State.WAITING ||
                info.getState() == HttpHandler.State.STARTED ||
                info.getState() == HttpHandler.State.LOADING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits a charge_info URL: the part before the last "&" is the request path, and the text
     * after the last "=" is the charge_info value. "a?b=1&charge_info=xyz" gives {"a?b=1", "xyz"}.
     * Returns null for empty input or input without charge_info. Input that contains charge_info
     * but no "&" makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public String[] getBDParams(String srcUrl) {
        String[] args = null;
        if (!TextUtils.isEmpty(srcUrl) && srcUrl.contains("charge_info")) {
            args = new String[2];
            String path = srcUrl.substring(0,srcUrl.lastIndexOf("&"));
            String params = srcUrl.substring(srcUrl.lastIndexOf("=")+1);
            args[0] = path;
            args[1] = params;
        }
        return args;
    }
}
