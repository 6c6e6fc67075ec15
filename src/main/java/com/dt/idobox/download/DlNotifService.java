/*
 * Downloads an APK in the background, shows its progress in a custom notification, and starts
 * installation when the file is complete. Each start intent reaches onStartCommand, which checks
 * storage and passes the request to download, or to downloadWithWebView for a web link. Both start
 * an asynchronous FinalHttp transfer whose callbacks post numbered messages to handler, which
 * redraws the notification, sends broadcasts and stops the service. The notification's delete and
 * retry buttons start this same service again, so a cancel arrives as another start intent
 * carrying isDelDowningFile. Static fields hold the running transfers and the cancel flag, so
 * callbacks and later starts can see them.
 */
package com.dt.idobox.download;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.AfinalHttp.AjaxCallBack;
import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.AfinalHttp.FinalHttp;
import com.dt.idobox.AfinalHttp.HttpHandler;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.PackageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class DlNotifService extends IntentService {
	/**
	 * Notification id used by every post and cancel in this class, so the progress, error and
	 * finished states replace one another in a single entry.
	 */
	public static int downID = 1;
	// 是否停止下载
	public static boolean isDelDowningFile = false;
	/**
	 * Handler of the most recently started transfer; delCurrentDownloadFile falls back to it when
	 * the map has no entry for the current package.
	 */
	public static HttpHandler<File> mHttpHandler;
	/**
	 * Running transfers keyed by package name, or by URL for web downloads; download checks it to
	 * refuse a second start for a package whose transfer is still RUNNING.
	 */
	public static HashMap<String, HttpHandler<File>> mHttpHandlers = new HashMap<String, HttpHandler<File>>();
	// notifcation Builder
	NotificationCompat.Builder mBuilder;
	// notification
	Notification mNotification;
	// notifcation RemoteViews
	RemoteViews remoteView;
	// notification management
	NotificationManager mNotiManager;
	/**
	 * Rebuilt for each progress broadcast and again by sendFinishBroadcase.
	 */
	Intent downBroadIntent;
	// 下载网址
	public String mUrl;
	// 下载存放路径
	public String mPath;
	public String mTmpPath = "";
	// apk 名
	public String mApkName;
	/**
	 * Holds the caller's target path while download checks for an existing file, then the
	 * temporary file inside the success callbacks.
	 */
	File mFile;
	/**
	 * Final .apk path that the temporary file is renamed to on success.
	 */
	File mFileRename;
	// 总长度
	long mCount;
	/**
	 * Bytes received so far, paired with mCount for the progress bar and progress broadcasts; both
	 * stay 0 until the first onLoading call that has a known length.
	 */
	long mCurrent;
	/**
	 * Created once per service instance and shared by both download paths.
	 */
	private FinalHttp mFh = null;
	// 停止广播
	Intent stopBroadIntent;
	// 错误广播
	Intent errorbroadIntent;
	// 是否来自通知
	private boolean isFromNotifcation = false;
	// 是否frame
	private boolean isFrame = false;
	// 是否Must App
	private boolean isMustApp = false;
	/**
	 * Package of the APK being fetched; it keys the handler map, feeds the MD5-based file names
	 * and travels in the delete and retry intents.
	 */
	String mPkg;
	// 版本号
	public String mVersionCode;
	// 错误信息
	public String errorMsg = "";
	public static String TAG = DlNotifService.class.getSimpleName();
	// banner 点击
	public boolean isFromBannerClick = false;
	// 是否webview下载
	public boolean isFromWebView = false;
	public long refTime;

	/**
	 * IntentService requires a worker name, but the worker never gets work because onStartCommand
	 * is overridden without calling super.
	 */
	public DlNotifService() {
		super("download apk");
		mFh = new FinalHttp();
	}

	/**
	 * Returning null makes binding fail, so the service is driven through start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs on the main thread and does all the work here instead of in onHandleIntent.
	 * START_NOT_STICKY means the system does not restart the service after a process kill, so an
	 * interrupted download is simply dropped.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IUtils.initDIR(getApplicationContext());
		// Delete requests skip both storage checks, so a cancel still works when the card is
		// missing or full; a null intent counts as not a delete.
		boolean isDel = intent != null && intent.getBooleanExtra("isDelDowningFile", false);
		// A free size of -1 is reported with the ido_no_sd_card message; message 3 shows the error
		// toast and notification and then stops the service.
		if (!isDel && DeviceUtil.getSdCardHaveSize() == -1) {
			errorMsg = getString(LayoutResIDUtils.getStringResIDByName(
					getApplicationContext(), "ido_no_sd_card"));
			handler.sendEmptyMessage(3);
			this.stopSelf();
			return START_NOT_STICKY;
		} else if (!isDel && DeviceUtil.getSdCardHaveSize() < mCount / 1024) {
			errorMsg = getString(LayoutResIDUtils.getStringResIDByName(
					getApplicationContext(), "ido_short_of_store"));
			handler.sendEmptyMessage(3);
			this.stopSelf();
			return START_NOT_STICKY;
		}
		download(intent);
		return START_NOT_STICKY;
	}

	/**
	 * Left empty because onStartCommand never calls super, so intents never reach this method.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

	}

	/**
	 * Runs once per instance before the first onStartCommand, so mCount, mCurrent and mPkg are
	 * still unset. The notification starts with a 0-of-0 progress bar, and the delete button is
	 * wired without a package until a progress update rewires it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		remoteView = new RemoteViews(getPackageName(),
				LayoutResIDUtils.getLayoutResIDByName(this,
						"ido_custom_download_notification"));
		mBuilder = new NotificationCompat.Builder(this);
		remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(this, "progress"),
				(int) mCount, (int) mCurrent, false);

		remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "del_img"),
				View.VISIBLE);
		remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "retry_btn"),
				View.GONE);
		remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "progress"),
				View.VISIBLE);
		remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "content_txt"),
				View.GONE);
		remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(this, "title"),
				getString(LayoutResIDUtils.getStringResIDByName(this,
						"ido_downloading")));
		mBuilder.setAutoCancel(false);
		mBuilder.setContent(remoteView);
		setDelDownPendingIntent();
		mBuilder.setSmallIcon(LayoutResIDUtils.getDrawableResIDByName(this, "down"));
		mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 通知的显示
		if (android.os.Build.VERSION.SDK_INT < 14) {
			// Below API 14 the notification is built by hand with the old constructor and
			// contentView, and a tap opens the app's launch intent; FLAG_NO_CLEAR stops it from
			// being swiped away during the download.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					IUtils.getLaunchIntent(getApplicationContext()), 0);
			Notification to = new Notification(LayoutResIDUtils.getDrawableResIDByName(
					this, "down"), getString(LayoutResIDUtils
					.getStringResIDByName(this, "app_name")), java.lang.System
					.currentTimeMillis());
			to.flags = Notification.FLAG_NO_CLEAR;
			to.contentView = remoteView;
			to.contentIntent = contentIntent;
			mNotiManager.notify(downID, to);
		} else {
			// From API 14 the builder carries the same RemoteViews; assigning flags after build
			// replaces any bits the builder set.
			mNotification = mBuilder.build();
			mNotification.flags = Notification.FLAG_NO_CLEAR;
			mNotiManager.notify(downID, mNotification);
		}
	}

	/**
	 * Copies every setting from the intent into fields, so callbacks, notifications and the retry
	 * intent all see the latest request, and a later start overwrites them. Returns false for a
	 * delete request or a package that is already downloading, and true otherwise, including when
	 * setup threw and the exception was only logged.
	 */
	private boolean download(final Intent intent) {

		try {
			mUrl = intent.getStringExtra("url");
			mPath = intent.getStringExtra("path");
			mApkName = intent.getStringExtra("apkName");
			isMustApp = intent.getBooleanExtra("isMustApp", false);
			mPkg = intent.getStringExtra("pkg");
			isFromNotifcation = intent.getBooleanExtra("isFromNotifcation",
					false);
			isFromBannerClick = intent.getBooleanExtra("isFromBannerClick",
					false);
			isFrame = intent.getBooleanExtra("isFrame", false);
			isFromWebView = intent.getBooleanExtra("isFromWebView", false);
			mVersionCode = intent.getStringExtra("versionCode");
			// Stored in the static flag so the callbacks of a running transfer stop reporting
			// progress and treat their failure as a cancel.
			isDelDowningFile = intent.getBooleanExtra("isDelDowningFile",
					false);
			if (isDelDowningFile) {
				handler.sendEmptyMessage(5);
				return false;
			}
			// getDownloadStatus returns null for a package with no entry, so a new start is
			// blocked only by a handler still in RUNNING.
			if (getDownloadStatus(mPkg)==AsyncTask.Status.RUNNING) {
				LogHelper.d("DownLoadAPKNotifcationService", mPkg
						+ " 正在下载中");
				return false;
			}

			IUtils.initDIR(getApplicationContext());
			// 如果开启网页下载
			if (isFromWebView) {
				downloadWithWebView(mUrl);
				return true;
			}
			// The temporary and final names share one stem: with version 12, the package's MD5
			// name plus 12 gives <md5>12.tmp and <md5>12.apk in Constants.DOWNDIR.
			// delCurrentDownloadFile rebuilds the same .tmp name to delete it.
			final String mTmpName = IUtils.getMD5Name(mPkg) + mVersionCode
					+ ".tmp";
			final String mName = IUtils.getMD5Name(mPkg) + mVersionCode
					+ ".apk";
			final String newPath = Constants.DOWNDIR + mName;
			final String tmpPath = Constants.DOWNDIR + mTmpName;
			// If the caller's path already holds a file, that file is installed directly and no
			// transfer starts.
			mFile = new File(mPath);
			if (mFile.exists()) {
				PackageUtils.installAppAndRunAfterInstall(
						getApplicationContext(), mPath);
				mNotiManager.cancel(downID);
				stopSelf();
				return true;
			}
			// false is the append flag, so the transfer starts a fresh file. Writing to .tmp and
			// renaming only after the size check keeps a partial file from sitting under the .apk
			// name.
			mHttpHandler = mFh.download(mUrl, tmpPath, false,
					// 是否继续追加下载
					new AjaxCallBack() {
						// Last known total length; it stays 0 if the server never reports one,
						// which relaxes the size check in onSuccess.
						long fileCount = 0;
						boolean startDownload=false;
						@Override
						public void onStart() {
							mBuilder.setContentTitle(mApkName);
						}

						@Override
						public void onLoading(long count, long current) {
							// Progress with an unknown length (count 0) or after a cancel is
							// ignored; the first accepted call records the start statistic once.
							if (count > 0 && isDelDowningFile == false) {
								if(startDownload==false){
									downStartStatistic();
									startDownload=true;
								}
								fileCount = count;
								mCount = count;
								mCurrent = current;
								handler.sendEmptyMessage(1);
							}

						};

						@Override
						public void onSuccess(Object t) {
							mFileRename = new File(newPath);
							mFile = new File(tmpPath);
							// Accepts a non-empty file whose length matches the reported total, or
							// any non-empty file when no total arrived. For example, a total of
							// 1048576 with 1048000 bytes on disk goes to the error branch.
							if (mFile.length() > 0
									&& (fileCount <= 0 || mFile.length() == fileCount)) {
								mFile.renameTo(mFileRename);
								LogHelper.d("DownLoadAPKNotifcationService",
										mPkg + " 下载完成");
								PackageUtils.installAppAndRunAfterInstall(
										getApplicationContext(), newPath);
								// Message 2 shows the install-ready notification, broadcasts
								// completion and stops the service.
								handler.sendEmptyMessage(2);

								downFinishStatistic();
								mHttpHandlers.remove(mPkg);
							} else {
								errorMsg = getString(LayoutResIDUtils
										.getStringResIDByName(
												getApplicationContext(),
												"ido_network_unusual"));
								handler.sendEmptyMessage(3);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// Stopping the transfer from the delete button ends here as a failure;
							// with the cancel flag set, only the cancel broadcast goes out and no
							// error notification is shown.
							if (isDelDowningFile) {
								sendDelDownBroadcase();
							} else {
								errorMsg = getString(LayoutResIDUtils
										.getStringResIDByName(
												getApplicationContext(),
												"ido_network_unusual"));
								LogHelper.d("DownLoadAPKNotifcationService",
										mPkg + "下载错误!错误编号:" + errorNo
												+ " 错误内容:" + strMsg);
								handler.sendEmptyMessage(3);
							}
						}

					});
			// Registered under the package once download has returned, for the RUNNING check and
			// for delCurrentDownloadFile.
			mHttpHandlers.put(mPkg, mHttpHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * 获取文件名，通过url
	 */
	public static String getNameByUrl(String url) {
		// Takes everything after the last '/', so a/b/game.apk gives game.apk; a string with no
		// '/' comes back whole, and a trailing '/' gives an empty name.
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}

	/**
	 * 通过url下载
	 */
	public void downloadWithWebView(final String url) {
		// Fetches a link that has no package or version and names the file after the URL. Only
		// names containing .apk are fetched; any other link returns without starting a transfer or
		// changing the notification. The callbacks match download's, except that the title becomes
		// a fixed label and the map entry is keyed by URL.
		try {
			String name = getNameByUrl(url);
			if (name.contains(".apk")) {
				// Every .apk in the name is replaced by the current time in seconds, so repeated
				// downloads of one link get different files. For example, game.apk at second 1234
				// becomes game1234, then game1234.tmp and game1234.apk.
				name = name.replace(".apk", System.currentTimeMillis()
						/ 1000 + "");
				final String mTmpName = name + ".tmp";
				final String mName = name + ".apk";
				final String newPath = Constants.DOWNDIR + mName;
				final String tmpPath = Constants.DOWNDIR + mTmpName;
				mHttpHandler = mFh.download(mUrl, tmpPath, false,
						// 是否继续追加下载
						new AjaxCallBack() {
							long fileCount = 0;
							boolean startDownload=false;
							@Override
							public void onStart() {
								mApkName = "应用";
								mBuilder.setContentTitle(mApkName);
							}

							@Override
							public void onLoading(long count, long current) {
								if (count > 0 && isDelDowningFile == false) {
									if(startDownload==false){
										downStartStatistic();
										startDownload=true;
									}
									fileCount = count;
									mCount = count;
									mCurrent = current;
									handler.sendEmptyMessage(1);
								}

							};

							@Override
							public void onSuccess(Object t) {
								mFileRename = new File(newPath);
								mFile = new File(tmpPath);
								if (mFile.length() > 0
										&& (fileCount <= 0 || mFile.length() == fileCount)) {
									mFile.renameTo(mFileRename);
									LogHelper.d(
											"DownLoadAPKNotifcationService",
											mUrl + " 下载完成");
									PackageUtils.installAppAndRunAfterInstall(
											getApplicationContext(), newPath);
									handler.sendEmptyMessage(2);
									downFinishStatistic();
									mHttpHandlers.remove(mUrl);
								} else {
									errorMsg = getString(LayoutResIDUtils
											.getStringResIDByName(
													getApplicationContext(),
													"ido_network_unusual"));
									handler.sendEmptyMessage(3);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								if (isDelDowningFile) {
									sendDelDownBroadcase();
								} else {
									errorMsg = getString(LayoutResIDUtils
											.getStringResIDByName(
													getApplicationContext(),
													"ido_network_unusual"));
									LogHelper.d("DownLoadAPKNotifcationService",
											mPkg + "下载错误!错误编号:" + errorNo
													+ " 错误内容:" + strMsg);
									handler.sendEmptyMessage(3);
								}
							}

						});
				mHttpHandlers.put(url, mHttpHandler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取下载状态
	 */
	public AsyncTask.Status getDownloadStatus(String pkg){
		// A missing key makes get return null and getStatus throw; the exception is swallowed and
		// null is returned, so callers must expect null for unknown packages.
		try {
			if(mHttpHandlers!=null){
				return mHttpHandlers.get(pkg).getStatus();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Handles message 5: stops the transfer registered for mPkg, or else the last started one,
	 * removes the notification, broadcasts the cancel and deletes the partial .tmp file. mPkg and
	 * mVersionCode come from the delete intent, so the rebuilt .tmp name matches the one download
	 * created. With an empty package, nothing is deleted and this method does not stop the
	 * service.
	 */
	final void delCurrentDownloadFile() {
		// stop 功能
		HttpHandler<File> httpHandler = mHttpHandlers.containsKey(mPkg) ? mHttpHandlers
				.remove(mPkg) : mHttpHandler;
		if (httpHandler != null) {
			httpHandler.stop();
			mNotiManager.cancel(downID);
		}
		sendDelDownBroadcase();
		// 删除功能

		if (!TextUtils.isEmpty(mPkg)) {
			final String mTmpName = IUtils.getMD5Name(mPkg) + mVersionCode
					+ ".tmp";
			final String tmpPath = Constants.DOWNDIR + mTmpName;
			new File(tmpPath).delete();
			this.stopSelf();
		}
	}

	/**
	 * Rebuilds the layout in its failure state: progress hidden, errorMsg shown, and the retry and
	 * delete buttons visible and wired. The update is posted only from API 14, so older devices
	 * keep the last notification they were shown.
	 */
	final void showErrorNotifcation() {
		remoteView = new RemoteViews(getPackageName(),
				LayoutResIDUtils.getLayoutResIDByName(getApplicationContext(),
						"ido_custom_download_notification"));
		remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(getApplicationContext(), "progress"),
				(int) mCount, (int) mCurrent, false);
		remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(getApplicationContext(), "title"),
				mApkName + " 下载失败");
		remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(getApplicationContext(), "progress"),
				View.GONE);
		remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(getApplicationContext(), "content_txt"),
				View.VISIBLE);
		remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(getApplicationContext(), "content_txt"),
				errorMsg);
		remoteView
				.setViewVisibility(LayoutResIDUtils.getIdResIDByName(getApplicationContext(), "retry_btn"),
						View.VISIBLE);
		remoteView
				.setViewVisibility(LayoutResIDUtils.getIdResIDByName(getApplicationContext(), "del_img"),
						View.VISIBLE);
		setDelDownPendingIntent();
		// Retry needs the current URL, path and flags, so it is wired after download has filled
		// those fields.
		setRetryDownPendingIntent();

		mBuilder.setAutoCancel(false);
		mBuilder.setContent(remoteView);
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			mNotification = mBuilder.build();
			mNotification.flags = Notification.FLAG_NO_CLEAR;
			mNotiManager.notify(downID, mNotification);
		}
	}

	/**
	 * Built on the thread that creates the service, which is the main thread, so transfer
	 * callbacks reach the notification and toasts through it. Codes: 1 progress, 2 finished, 3
	 * failed, 4 loading toast, 5 delete. dispatchMessage is overridden without calling super, so a
	 * Runnable posted here would not run.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new RemoteViews each time means each post carries only this update's actions.
				remoteView = new RemoteViews(getPackageName(),
						LayoutResIDUtils.getLayoutResIDByName(
								getApplicationContext(),
								"ido_custom_download_notification"));
				// mCount and mCurrent are raw byte counts cast to int for the bar's maximum and
				// position.
				remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(
						getApplicationContext(), "progress"), (int) mCount,
						(int) mCurrent, false);
				remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
						getApplicationContext(), "retry_btn"), View.GONE);
				remoteView
						.setTextViewText(
								LayoutResIDUtils.getIdResIDByName(
										getApplicationContext(), "title"),
								mApkName
										+ " "
										+ getString(LayoutResIDUtils
												.getStringResIDByName(
														getApplicationContext(),
														"ido_downloading")));
				// Rewiring the delete button here gives its intent the package and version known
				// by now, replacing the one set in onCreate.
				setDelDownPendingIntent();
				if (android.os.Build.VERSION.SDK_INT < 14) {
					PendingIntent contentIntent = PendingIntent.getActivity(
							getApplicationContext(), 0,
							IUtils.getLaunchIntent(getApplicationContext()), 0);
					Notification to = new Notification(LayoutResIDUtils
							.getDrawableResIDByName(getApplicationContext(),
									"ido_btn_toolbox"), getString(LayoutResIDUtils
							.getStringResIDByName(getApplicationContext(),
									"app_name")), java.lang.System
							.currentTimeMillis());
					to.flags = Notification.FLAG_NO_CLEAR;
					to.contentView = remoteView;
					to.contentIntent = contentIntent;
					mNotiManager.notify(downID, to);
				} else {
					mBuilder.setAutoCancel(false);
					mBuilder.setContent(remoteView);
					mNotification = mBuilder.build();
					mNotification.flags = Notification.FLAG_NO_CLEAR;
					mNotiManager.notify(downID, mNotification);
				}
				// The progress broadcast carries raw byte counts; the finish broadcast later sends
				// 100 of 100 instead.
				downBroadIntent = new Intent("com.notifcation.action.download");
				downBroadIntent.putExtra("apkName", mApkName);

				downBroadIntent.putExtra("fileSize", mCount);
				downBroadIntent.putExtra("downLoadFileSize", mCurrent);
				sendBroadcast(downBroadIntent);
				break;
			case 2:
				remoteView = new RemoteViews(getPackageName(),
						LayoutResIDUtils.getLayoutResIDByName(
								getApplicationContext(),
								"ido_custom_download_notification"));
				remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(
						getApplicationContext(), "title"), mApkName);
				remoteView
						.setTextViewText(
								LayoutResIDUtils.getIdResIDByName(
										getApplicationContext(), "content_txt"),
								getString(LayoutResIDUtils
										.getStringResIDByName(
												getApplicationContext(),
												"ido_ok_for_install")));
				remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(
						getApplicationContext(), "progress"), 100, 100, false);
				remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
						getApplicationContext(), "progress"), View.GONE);
				remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
						getApplicationContext(), "content_txt"), View.VISIBLE);
				remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
						getApplicationContext(), "del_img"), View.INVISIBLE);
				remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
						getApplicationContext(), "retry_btn"), View.GONE);
				mBuilder.setContent(remoteView);

				if (android.os.Build.VERSION.SDK_INT < 14) {
					PendingIntent contentIntent = PendingIntent.getActivity(
							getApplicationContext(), 0,
							IUtils.getLaunchIntent(getApplicationContext()), 0);
					Notification to = new Notification(LayoutResIDUtils
							.getDrawableResIDByName(getApplicationContext(),
									"ido_btn_toolbox"), getString(LayoutResIDUtils
							.getStringResIDByName(getApplicationContext(),
									"app_name")), java.lang.System
							.currentTimeMillis());
					// The finished state uses auto-cancel instead of no-clear, so the user can
					// dismiss it.
					to.flags = Notification.FLAG_AUTO_CANCEL;
					to.contentView = remoteView;
					to.contentIntent = contentIntent;
					mNotiManager.notify(downID, to);
				} else {
					mNotification = mBuilder.build();
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotiManager.notify(downID, mNotification);
				}

				Toast.makeText(
						getApplicationContext(),
						getString(LayoutResIDUtils
								.getStringResIDByName(getApplicationContext(),
										"ido_ok_for_install")),
						Toast.LENGTH_LONG).show();
				sendFinishBroadcase();
				// 通知的显示以及Action选择
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + mPath),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(contentIntent);
				mBuilder.setAutoCancel(true);
				mNotiManager.notify(downID, mBuilder.build());
				INotification.showINotification(getApplicationContext());
				// Installation was already started from onSuccess, so the service stops once the
				// user has been told.
				stopSelf();
				break;
			// Failure broadcasts the error, shows errorMsg as a toast and in the failure
			// notification, then stops; errorMsg must be set before message 3 is sent.
			case 3:
				sendErrorDownBroadcase();
				Toast.makeText(getApplicationContext(), errorMsg,
						Toast.LENGTH_LONG).show();
				showErrorNotifcation();
				stopSelf();
				break;
			case 4:
				// Passes a resource id, so the int overload of makeText looks up the string.
				Toast.makeText(
						getApplicationContext(),
						LayoutResIDUtils.getStringResIDByName(
								getApplicationContext(), "ido_loading"),
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				delCurrentDownloadFile();
				break;
			}
		};
	};

	/**
	 * Reports completion as 100 of 100, so receivers show a full bar whatever the byte total.
	 */
	final void sendFinishBroadcase() {
		downBroadIntent = new Intent("com.notifcation.action.download");
		downBroadIntent.putExtra("apkName", mApkName);
		downBroadIntent.putExtra("fileSize", (long) 100);
		downBroadIntent.putExtra("downLoadFileSize", (long) 100);
		sendBroadcast(downBroadIntent);
	}

	/**
	 * Carries no extras; receivers learn only that a download was cancelled.
	 */
	final void sendDelDownBroadcase() {
		stopBroadIntent = new Intent("com.notifcation.action.cancel");
		sendBroadcast(stopBroadIntent);
	}

	/**
	 * Identifies the failed download by its display name, not its package.
	 */
	final void sendErrorDownBroadcase() {
		errorbroadIntent = new Intent("com.notifcation.action.error");
		errorbroadIntent.putExtra("name", mApkName);
		sendBroadcast(errorbroadIntent);
	}

	/**
	 * Request code 2 keeps this PendingIntent separate from retry's code 1, and
	 * FLAG_UPDATE_CURRENT replaces an earlier one's extras, so the button carries the latest
	 * package and version. onStartCommand treats the resulting start as a delete.
	 */
	final void setDelDownPendingIntent() {
		Intent delIntent = new Intent(this, DlNotifService.class);
		delIntent.putExtra("isDelDowningFile", true);
		delIntent.putExtra("pkg", mPkg);
		delIntent.putExtra("versionCode", mVersionCode);
		PendingIntent stopPendingIntent = PendingIntent.getService(
				getApplicationContext(), 2, delIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(
				getApplicationContext(), "del_img"), stopPendingIntent);
	}

	/**
	 * Rebuilds the original start extras so a tap restarts the same download. isFrame and
	 * isFromBannerClick are not carried, so a retried download's statistics fall through to the
	 * tab sources.
	 */
	private void setRetryDownPendingIntent() {
		Intent retryIntent = new Intent(this, DlNotifService.class);
		retryIntent.putExtra("url", mUrl);
		retryIntent.putExtra("path", mPath);
		retryIntent.putExtra("apkName", mApkName);
		retryIntent.putExtra("isMustApp", isMustApp);
		retryIntent.putExtra("pkg", mPkg);
		retryIntent.putExtra("versionCode", mVersionCode);
		retryIntent.putExtra("isFromNotifcation", isFromNotifcation);
		retryIntent.putExtra("isFromWebView", isFromWebView);
		PendingIntent startPendingIntent = PendingIntent.getService(
				getApplicationContext(), 1, retryIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(
				getApplicationContext(), "retry_btn"), startPendingIntent);
	}

	/**
	 * apk下载统计
	 */
	public void downStartStatistic() {
		// Sources are checked in order: banner, then frame, then must-app as noti_tab2, otherwise
		// noti_tab1. The pkg value is this app's own package, not the downloaded one.
		Map<String, String> values = new HashMap<String, String>();
		values.put("pkg", getPackageName());
		if (isFromBannerClick) {
			values.put("from", "banner");
		} else if (isFrame) {
			values.put("from", "frame");
		} else {
			if (isMustApp) {
				values.put("from", "noti_tab2");
			} else {
				values.put("from", "noti_tab1");
			}
		}
		AnalyticsOne.getInstance(getApplicationContext()).capture(
				"box_download_start", values);

	}

	/**
	 * apk下载完成统计
	 */
	public void downFinishStatistic() {
		// Uses the same fields and source order as downStartStatistic, and runs only after a
		// download passes the size check.
		Map<String, String> values = new HashMap<String, String>();
		values.put("pkg", getPackageName());
		if (isFromBannerClick) {
			values.put("from", "banner");
		} else if (isFrame) {
			values.put("from", "frame");
		} else {
			if (isMustApp) {
				values.put("from", "noti_tab2");
			} else {
				values.put("from", "noti_tab1");
			}
		}
		AnalyticsOne.getInstance(getApplicationContext()).capture(
				"box_download_finish", values);

	}

}
