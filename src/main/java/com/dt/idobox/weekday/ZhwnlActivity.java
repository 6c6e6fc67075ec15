/*
 * Runs when the notification is tapped: it posts the notification again, then launches the app
 * with package pkg if it is installed. Otherwise it installs an APK already saved at the download
 * path, or else shows a dialog whose button starts the download. Each branch records an analytics
 * event, and onResume and onPause report page and session timing.
 */
package com.dt.idobox.weekday;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.R;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.PackageUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;

public class ZhwnlActivity extends Activity
{
	public static final String pkg="cn.etouch.ecalendar";
	public static final String versionCode="649";
	private static final String url="http://link.example:16030/a9452b91014b4a90b4e7000b80178911";
	DownloadManager downloadManager;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The notification is auto-cancel, so tapping it removes it; this call posts it again with
		// current dates.
		IWDNotification.showWeekDayNoti(this);
		// The file name comes from pkg and versionCode, so the install check and the download
		// target use the same path.
		final String mSavePath = Constants.DOWNDIR + IUtils.getMD5APKName(pkg, versionCode);
		if (PackageUtils.isAppInstalled(this, pkg))
		{
			PackageUtils.startupApp(this, pkg);
			AnalyticsOne.getInstance(this).capture("zhwnl_run_click");
			finish();
			return;
		}
		else
		{
			File mFile = new File(mSavePath);
			if (mFile.exists())
			{
				try
				{
					// If installing throws, the code falls through and shows the download dialog.
					PackageUtils.installApp(this, mSavePath);
					AnalyticsOne.getInstance(this).capture("zhwnl_install_click");
					finish();
					return;
				}
				catch (Exception e)
				{
				}
			}
		}
		setContentView(R.layout.ido_zhwnl_dialog_layout);
		AnalyticsOne.getInstance(this).capture("zhwnl_activity_count");
		downloadManager = DownloadService.getDownloadManager(this);
		LinearLayout bg_layout = (LinearLayout) findViewById(R.id.info_bg_layout);
		LinearLayout dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);
		// In Android, setting even a null listener makes the view clickable, so taps on it are
		// consumed and do nothing.
		bg_layout.setOnClickListener(null);
		dialog_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Button download_btn = (Button) findViewById(R.id.download_btn);
		download_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Toast.makeText(ZhwnlActivity.this, R.string.ido_loading, Toast.LENGTH_LONG).show();
					// The activity stays open after queuing the download; a toast is the only
					// feedback.
					downloadManager.addNewDownload(url, "\u4e2d\u534e\u4e07\u5e74\u5386", mSavePath, pkg, "", true, null, null);
					AnalyticsOne.getInstance(ZhwnlActivity.this).capture("zhwnl_download_click");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		// The page and the session are both resumed here and paused together in onPause.
		AnalyticsOne.getInstance(this).pageResume(this, ZhwnlActivity.class.getName());
		AnalyticsOne.getInstance(this).sessionResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		AnalyticsOne.getInstance(this).pagePause(this, ZhwnlActivity.class.getName());
		AnalyticsOne.getInstance(this).sessionPause(this);
		super.onPause();
	}
}
