/*
 * Callback contract for the lifecycle of one download (start, progress, stop, success and error),
 * each call receiving a Context and the download's DownloadInfo2 record.
 */
package com.lanvenor.autoupdater.downloader;

import android.content.Context;

import com.lanvenor.autoupdater.database.model.DownloadInfo2;

public interface DownloadListener2 {
	public void onStart(Context context,DownloadInfo2 info);
	public void onProgress(Context context,DownloadInfo2 info,boolean multi);
	public void onStop(Context context,DownloadInfo2 info,boolean self);
	public void onSuccess(Context context,DownloadInfo2 info);
	public void onError(Context context,DownloadInfo2 info,boolean multi);
}
