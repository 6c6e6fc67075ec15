package com.dt.idobox.glitter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import api.bean.GlitterBean;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.mgr.WebViewMgr;
import com.dt.idobox.utils.ImageUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.PackageUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExitDialog extends AlertDialog {

	/**
	 * Invoked only by the exit button, before the dialog tears itself down.
	 */
	public interface onExitDialogClickListener {
		public void onExitDialogClickListener();
	}

	Context mContext;
	/**
	 * Starts as an empty bean so onCreate works without setGlittervo; setGlittervo may still set
	 * it to null, which the guarded paths below allow for.
	 */
	GlitterBean mGlittervo = new GlitterBean();

	onExitDialogClickListener monExitDialogClickListener;

	private ImageView mSplashImg;
	private Button mExitBtn;
	private Button mCloseBtn;

	private Bitmap mSplashBmp;
	private LayoutInflater mInflater;
	private WebViewMgr mWebViewMgr = new WebViewMgr();

	/**
	 * Obtained in onCreate from DownloadService; the network receiver and downAPKByUrl both go
	 * through it.
	 */
	private DownloadManager downloadManager;

	/**
	 * Keeps the caller's context as is, unlike the two-argument constructor.
	 */
	public ExitDialog(Context context, int theme,
			onExitDialogClickListener clickListener) {
		super(context, theme);
		mContext = context;
		monExitDialogClickListener = clickListener;
	}

	/**
	 * Stores the application context, so toasts, receivers and activity launches do not depend on
	 * an Activity; the dialog window itself is built from the context passed to super.
	 */
	public ExitDialog(Context context,
			onExitDialogClickListener clickListener) {
		super(context);
		mContext = context.getApplicationContext();
		monExitDialogClickListener = clickListener;
	}

	public void setGlittervo(GlitterBean glitter) {
		mGlittervo = glitter;
	}

	/**
	 * Gets the download manager before initView, whose click handlers use it. It then logs a show
	 * event and a second event keyed by packageName. For ad beans the key value is the ad title
	 * instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.downloadManager = DownloadService.getDownloadManager(mContext);
		initView(mContext);
		MobclickAgent.onEvent(mContext, "exit_sp_show");
		if (mGlittervo != null) {
			if (isGDTAD(mGlittervo)) {
				if (mGlittervo.nativeADDataRef != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("packageName", mGlittervo.nativeADDataRef.getTitle());
					MobclickAgent.onEvent(mContext, "exit_sp_show_packagename", map);
				}
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("packageName", mGlittervo.packageName);
				MobclickAgent.onEvent(mContext, "exit_sp_show_packagename", map);
			}
		}
	}

    /**
     * Exactly one of the two image branches runs. If its file cannot be decoded, the dialog
     * dismisses itself during creation. If the bean has no image URL or picture, the dialog shows
     * with an empty image view.
     */
    private void initView(final Context context)
    {
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(
                LayoutResIDUtils.getLayoutResIDByName(context,
                        "ido_exit_splash_layout_new"), null);

        mSplashImg = (ImageView) view.findViewById(LayoutResIDUtils
                .getIdResIDByName(mContext, "ad_img"));

        if (isGDTAD(mGlittervo)) {
            if (mGlittervo.nativeADDataRef != null
                    && !TextUtils.isEmpty(mGlittervo.nativeADDataRef
                            .getImgUrl())) {
                AnalyticsOne.getInstance(context).capture(
                        "exit_sp_gdt_show");

                // Exposure is reported before decoding, so it is counted even if the dialog then
                // dismisses itself.
                mGlittervo.nativeADDataRef.onExposured(mSplashImg);
                String picture = SplashManager
                        .getGDTImageFileDownloaded(mGlittervo.nativeADDataRef
                                .getImgUrl());

                // Reads the file from Constants.ICONDIR with a target size of 293 by 143 dp,
                // converted to pixels by dip2px.
                mSplashBmp = ImageUtil.decodeSampledBitmapFromFile(
                        Constants.ICONDIR + "/" + picture,
                        ImageUtil.dip2px(mContext, 293),
                        ImageUtil.dip2px(mContext, 143));

                if (mSplashBmp != null) {
                    // mSplashBmp keeps the decoded source so destroyDialog can recycle it; the
                    // view gets the version with corners rounded by 10.
                    mSplashImg.setImageBitmap(ImageUtil.toRoundCorner(
                            mSplashBmp, 10));
                } else {
                    dismiss();
                }
            }
        } else {
            if (mGlittervo != null && !TextUtils.isEmpty(mGlittervo.picture)) {
                AnalyticsOne.getInstance(context).capture(
                        "exit_sp_custom_show");
                String picture = mGlittervo.picture;
                // Keeps the text after the last slash, so a/b/c.png becomes c.png. With no slash,
                // lastIndexOf gives -1 and the whole string is kept.
                picture = picture.substring(picture.lastIndexOf("/") + 1,
                        picture.length());
                mSplashBmp = ImageUtil.decodeSampledBitmapFromFile(
                        Constants.ICONDIR + "/" + picture,
                        ImageUtil.dip2px(mContext, 293),
                        ImageUtil.dip2px(mContext, 143));

                if (mSplashBmp != null) {
                    mSplashImg.setImageBitmap(ImageUtil.toRoundCorner(
                            mSplashBmp, 10));
                } else {
                    dismiss();
                }
            }
        }

        mExitBtn = (Button) view.findViewById(LayoutResIDUtils.getIdResIDByName(
                mContext, "exit_btn"));
        mCloseBtn = (Button) view.findViewById(LayoutResIDUtils
                .getIdResIDByName(mContext, "latter_exit_btn"));

        // The caller is notified first, then the dialog is torn down.
        mExitBtn.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                monExitDialogClickListener.onExitDialogClickListener();
                destroyDialog();
            }
        });

        mCloseBtn.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                destroyDialog();
            }
        });
        // Tears the dialog down first, then logs and dispatches. arg0 still refers to the clicked
        // view even though mSplashImg has been cleared.
        mSplashImg.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                destroyDialog();
                MobclickAgent.onEvent(mContext, "exit_sp_show_click");
                if (mGlittervo != null)
                {
                    if (isGDTAD(mGlittervo))
                    {
                        if (mGlittervo.nativeADDataRef != null)
                        {
                            AnalyticsOne.getInstance(context).capture(
                                    "exit_sp_gdt_click");

                            mGlittervo.nativeADDataRef.onClicked(arg0);
                        }
                    }
                    else
                    {

                        AnalyticsOne.getInstance(context).capture(
                                "exit_sp_custom_click");

                        // linkType 1 goes to downAPKByUrl and 2 opens linkUrl in a web view; any
                        // other value takes no action beyond the analytics calls.
                        switch (mGlittervo.linkType)
                        {
                        case 1:
                            downAPKByUrl(mGlittervo);
                            break;
                        case 2:
                            mWebViewMgr.startWebViewActivity(mContext,
                                    mGlittervo.linkUrl, mContext.getPackageName()
                                            + "_open_exit_splash");
                            break;
                        }

                        if (mGlittervo != null)
                        {
                            // Sent for every non-ad click whatever the linkType, keyed by linkUrl
                            // and this app's package name.
                            new AnalysisMgr(mGlittervo.linkUrl + "_"
                                    + mContext.getPackageName()
                                    + "_exit_splash_ad_click", mContext).start();
                        }
                    }
                }
            }
        });

        setContentView(view);
    }

	/**
	 * Recycles the source bitmap, dismisses, then clears the image view. mSplashImg must be
	 * non-null here, which holds only until the first call.
	 */
	public void destroyDialog() {
		if (mSplashBmp != null && !mSplashBmp.isRecycled()) {
			mSplashBmp.recycle();
			mSplashBmp = null;
		}
		dismiss();
		mSplashImg.setImageBitmap(null);
		mSplashImg = null;
	}

	/**
	 * A buttonType of 0 or an unlisted value does nothing beyond the event. 1 starts downAPKByUrl
	 * and 2 opens buttonUrl in a web view, and both send an analysis request keyed by buttonUrl.
	 */
	public void actionClick() {
		MobclickAgent.onEvent(mContext, "exit_sp_click_download");
		switch (mGlittervo.buttonType) {
		case 0:
			break;

		case 1:
			downAPKByUrl(mGlittervo);
			if (mGlittervo != null) {
				new AnalysisMgr(mGlittervo.buttonUrl + "_"
						+ mContext.getPackageName()
						+ "_exit_splash_download_click", mContext).start();
			}
			break;

		case 2:
			mWebViewMgr.startWebViewActivity(mContext, mGlittervo.buttonUrl,
					"exit_splash");
			if (mGlittervo != null) {
				new AnalysisMgr(mGlittervo.buttonUrl + "_"
						+ mContext.getPackageName()
						+ "_exit_splash_look_click", mContext).start();
			}
			break;
		}
	}

	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();

			// Proceeds only when the bundle sets down_link and names a non-empty file.
			if (bundle.getBoolean("down_link")) {
				if (bundle.getString("filepath") != null
						&& bundle.getString("filename") != null) {
					if (bundle.getString("filename").length() > 0) {
						int p = PackageUtils.isApkFileOK(
								bundle.getString("filepath"),
								bundle.getString("filename"), true);
						if (p == 2 && IUtils.isTopActivity(mContext)) {
						}
					}
				}
			}
		}
	};

	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Substitutes an empty bundle when the intent has no extras, so getBoolean returns
			// false and nothing further runs.
			Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();

			if (bundle.getBoolean("down_link")) {
				if (bundle.getString("filepath") != null
						&& bundle.getString("filename") != null) {
					if (bundle.getString("filename").length() > 0) {
						int p = PackageUtils.isApkFileOK(
								bundle.getString("filepath"),
								bundle.getString("filename"), true);
						if (p == 2) {
						}
					}
				}
			}

		}
	};

	/**
	 * With no available network, all downloads stop. When isALLConnect holds, a connection that
	 * isGPRS rejects resumes all downloads, while a GPRS one resumes them only below Honeycomb
	 * (API 11). Without isALLConnect, GPRS likewise resumes only below API 11, and anything else
	 * stops all downloads. Database errors from the manager are printed and otherwise ignored.
	 */
	public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfos = cm.getActiveNetworkInfo();

			if (netInfos != null && netInfos.isAvailable()) {
				if (IUtils.isALLConnect(context)) {
					if (IUtils.isGPRS(context)) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							try {
								downloadManager.resumeAllDownload();
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							downloadManager.resumeAllDownload();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				} else if (IUtils.isGPRS(context)) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						try {
							downloadManager.resumeAllDownload();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						downloadManager.stopAllDownload();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					downloadManager.stopAllDownload();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Seconds since the epoch of the last accepted download click; downAPKByUrl throttles against
	 * it.
	 */
	long downClickTime = 0;

	boolean isDownloadError = false;

	public void stopDownloadService(Context context, String packgename,
			Intent intent) {

	}

	/**
	 * Registers on mContext. If one registration throws, the rest are skipped and the exception is
	 * printed.
	 */
	public void registerDownLoadReceiver() {

		try {
			mContext.registerReceiver(this.networkReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mContext.registerReceiver(this.downReceiver, new IntentFilter(
					"com.notifcation.action.download"));
			mContext.registerReceiver(this.stopdownReceiver, new IntentFilter(
					"com.notifcation.action.cancel"));
			mContext.registerReceiver(this.errordownReceiver, new IntentFilter(
					"com.notifcation.action.error"));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Unregisters in a different order from registration. A throw, such as for a receiver that was
	 * never registered, skips the rest.
	 */
	public void unRegisterDownLoadReceiver() {
		try {
			mContext.unregisterReceiver(this.downReceiver);
			mContext.unregisterReceiver(this.stopdownReceiver);
			mContext.unregisterReceiver(this.errordownReceiver);
			mContext.unregisterReceiver(this.networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on broadcasts whose identify extra equals the bean's packageName; a missing extra
	 * or a null bean ends it at once.
	 */
	public BroadcastReceiver downReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int status = intent.getIntExtra(
					DownloadManager.EXTRA_DOWNLOAD_STATUS,
					DownloadManager.STATUS_RUNNING);
			long currentPosition = intent
					.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_PROGRESS, 0);
			long totalLength = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_TOTAL, 0);

			String packgename = intent
					.getStringExtra(DownloadManager.EXTRA_DOWNLOAD_IDENTIFY);

			if (mGlittervo != null && packgename != null) {
				if (!packgename.equals(mGlittervo.packageName)) {
					return;
				}
			} else {
				return;
			}
			int precent = 0;
			if (totalLength > 0) {

				// Multiplies before dividing so integer math keeps precision: 512 of 2048 gives
				// 25. A zero total leaves 0.
				precent = (int) (currentPosition * 100 / totalLength);
			}

			switch (status) {

			case DownloadManager.STATUS_REMOVE:
				Toast.makeText(mContext,
						LayoutResIDUtils.getStringResIDByName(mContext,
								"ido_failmsg"), Toast.LENGTH_SHORT).show();
				break;

			case DownloadManager.STATUS_FINISHED:
				Toast.makeText(mContext,
						LayoutResIDUtils.getStringResIDByName(mContext,
								"ido_failmsg"), Toast.LENGTH_SHORT).show();
				break;
			case DownloadManager.STATUS_CANCEL:
				Toast.makeText(mContext,
						LayoutResIDUtils.getStringResIDByName(mContext,
								"ido_failmsg"), Toast.LENGTH_SHORT).show();
				break;
			case DownloadManager.STATUS_ERROR:
				isDownloadError = true;
				// Looks up the cached entity for the package and deletes its cache path before the
				// failure toast.
				GlitterInfo entyity = PackageUtils
						.getEntity(mContext, packgename);
				PackageUtils.deletedFile(mContext, entyity.getCachepath());
				Toast.makeText(mContext,
						LayoutResIDUtils.getStringResIDByName(mContext,
								"ido_failmsg"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void installAPK(String filepath, Context context) {
		final Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.parse("file://" + filepath),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/**
	 * The first click always passes, since downClickTime starts at 0. When isGPVersion is set, it
	 * goes to the store. Otherwise an installed package is launched, and an APK already at its
	 * MD5-based path is installed. In every other case a download from buttonUrl is queued.
	 */
	final void downAPKByUrl(GlitterBean apkentity) {
		if (apkentity == null) {
			return;
		}

		// Ignore repeated clicks within three seconds
		if ((System.currentTimeMillis() / 1000 - downClickTime) <= 3) {
			return;
		}

		// The timestamp updates before the branch is known, so a launch or install click also
		// throttles the next one.
		downClickTime = System.currentTimeMillis() / 1000;

		if (Constants.isGPVersion) {
			ChannelMgr.jump2GooglePlay(mContext, apkentity.packageName);
		} else {
			if (PackageUtils.isAppInstalled(mContext, apkentity.packageName)) {
				PackageUtils.startupApp(mContext, apkentity.packageName);
			} else {
				// The file name is derived from package name and versionCode, so a new versionCode
				// never reuses an older file.
				final String filename = Constants.DOWNDIR
						+ IUtils.getMD5APKName(apkentity.packageName,
								apkentity.versionCode);
				if (new File(filename).exists()) {
					installAPK(filename, mContext);
					new AnalysisMgr(apkentity.packageName + "_"
							+ mContext.getPackageName()
							+ "_exit_splash_install_click", mContext).start();
				} else {

					try {
						downloadManager.addNewDownload(apkentity.buttonUrl,
								apkentity.packageName, filename,
								apkentity.packageName, null, true,
								DownloadManager.DLFromOrigin.EXIT_GLITTER,
								new RequestCallBack<File>() {
									// The callback only records analytics events for start and
									// success.
									@Override
									public void onStart() {
										MobclickAgent.onEvent(mContext,
												"exit_sp_start_download");
										super.onStart();
									}

									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {
										super.onLoading(total, current,
												isUploading);
									}

									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {

										MobclickAgent.onEvent(mContext,
												"exit_sp_download_success");
									}

									@Override
									public void onFailure(
											HttpException error, String msg) {

									}
								}, false);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Shown after the try as well, so it appears even when addNewDownload threw.
					Toast.makeText(
							mContext,
							LayoutResIDUtils.getStringResIDByName(mContext,
									"ido_loading"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Receivers live only while the window is attached; onDetachedFromWindow undoes the
	 * registration.
	 */
	@Override
	public void onAttachedToWindow() {
		registerDownLoadReceiver();

		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		unRegisterDownLoadReceiver();

		super.onDetachedFromWindow();
	}

	final boolean isGDTAD(GlitterBean glitterInfo) {
		if (glitterInfo != null && glitterInfo.buttonUrl != null
				&& glitterInfo.buttonUrl.indexOf("gdt://") == 0)
			return true;
		return false;
	}
}
