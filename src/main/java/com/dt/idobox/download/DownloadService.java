package com.dt.idobox.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 持有进程内唯一的DownloadManager；通知栏的删除按钮由此删除下载
 */
public class DownloadService extends Service {
	private static DownloadManager sDownloadManager;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (sDownloadManager == null) {
			sDownloadManager = new DownloadManager(context.getApplicationContext());
		}
		return sDownloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getBooleanExtra("isDelDowningFile", false)) {
			getDownloadManager(this).removeDownloadByDbId(intent.getIntExtra("id", -1));
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
