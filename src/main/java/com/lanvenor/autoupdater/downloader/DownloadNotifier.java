/*
 * Turns download lifecycle callbacks into updates of one status-bar notification. Each callback
 * looks up the DownloadTask for the info's task ID in the service's taskMap and reuses that task's
 * NotificationCompat builder, so the entry must stay in the map until onSuccess removes it. Start
 * and progress show a 0 to 100 bar, and error attaches a retry intent. Success calls
 * AppUtils.installApp with the downloaded file path, then drops the task and clears the
 * notification. Stop leaves the notification untouched.
 */
package com.lanvenor.autoupdater.downloader;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.database.model.DownloadInfo2;
import com.lanvenor.autoupdater.events.EventsCache;
import com.lanvenor.autoupdater.utils.AppUtils;
import com.lanvenor.autoupdater.utils.ResourceUtils;

/**
 * 
 * 下载回调监听器，改变通知UI实现类
 * 
 */
final class DownloadNotifier implements DownloadListener2 {

    final DownloadManagerService service;

    DownloadNotifier(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public final void onStart(Context context, DownloadInfo2 downloadInfo) {
        EventsCache.appendEvent(context.getApplicationContext(), "DownloadStart", null);
        PendingIntent pdIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = ((DownloadTask) service.taskMap.get(downloadInfo.getTaskID())).getNotifyBuilder();
        builder.setContentText(service.getString(ResourceUtils.getStringResIDByName(context, "download_progress"), 0));
        builder.setProgress(100, 0, false).setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentIntent(pdIntent);
        Notification notify = builder.build();
        // FLAG_NO_CLEAR keeps the user from swiping away the notification posted when the download
        // starts.
        notify.flags = Notification.FLAG_NO_CLEAR;
        // Every notify call here uses ID 0, so each one replaces the same single notification
        // rather than adding one per task.
        service.notificationManager.notify(0, notify);
    }

    @Override
    public final void onProgress(Context context, DownloadInfo2 downloadInfo, boolean breakPointSupport) {
        // Scaling by 100 before dividing keeps a whole-percent result, for example 512 of 2048
        // bytes gives 51200 / 2048 = 25.
        int progress = (int) (100L * downloadInfo.getDownloadSize() / downloadInfo.getFileSize());
        NotificationCompat.Builder builder = ((DownloadTask) service.taskMap.get(downloadInfo.getTaskID())).getNotifyBuilder();
        builder.setContentText(service.getString(ResourceUtils.getStringResIDByName(context, "download_progress"), progress));
        builder.setProgress(100, progress, false);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT));
        service.notificationManager.notify(0, builder.build());
    }

    @Override
    public final void onStop(Context context, DownloadInfo2 downloadInfo, boolean breakPointSupport) {
    }

    @Override
    public final void onError(Context context, DownloadInfo2 downloadInfo, boolean breakPointSupport) {
        EventsCache.appendEvent(context.getApplicationContext(), "DownloadError", null);
        // The intent targets DownloadManagerService with action ADD_TASK plus the URL and
        // break-point flag, so tapping the failure notification submits the same download again.
        Intent intent = new Intent(context, DownloadManagerService.class);
        intent.setAction("ADD_TASK");
        intent.putExtra("BreakPointSupport", breakPointSupport);
        intent.putExtra("DownloadUrl", downloadInfo.getUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT with request code 0 makes an existing matching PendingIntent take
        // these new extras.
        PendingIntent pdIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = ((DownloadTask) service.taskMap.get(downloadInfo.getTaskID())).getNotifyBuilder();
        builder.setContentText(service.getString(ResourceUtils.getStringResIDByName(context, "download_failed")));
        // A max of 0 with progress 0 removes the progress bar from the notification.
        builder.setProgress(0, 0, false).setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentIntent(pdIntent);
        service.notificationManager.notify(0, builder.build());
    }

    @Override
    public final void onSuccess(Context context, DownloadInfo2 downloadInfo) {
        EventsCache.appendEvent(context.getApplicationContext(), "DownloadSuccessful", null);
        DownloadTask task = (DownloadTask) service.taskMap.get(downloadInfo.getTaskID());
        NotificationCompat.Builder builder = task.getNotifyBuilder();
        builder.setContentText(service.getString(ResourceUtils.getStringResIDByName(context, "download_success")));
        builder.setProgress(0, 0, false).setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT));
        service.notificationManager.notify(0, builder.build());
        // Installation is requested before the task is removed, and cancel(0) then takes down the
        // success notification posted just above.
        AppUtils.installApp(context, downloadInfo.getFilePath());
        service.taskMap.remove(downloadInfo.getTaskID());
        service.notificationManager.cancel(0);
    }
}
