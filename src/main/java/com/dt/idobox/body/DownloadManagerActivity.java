/*
 * Shows the download list with two checkboxes for download preferences and keeps the list current
 * while visible. onStart binds the activity to the download manager, clears installed records and
 * registers a receiver that refreshes the list on any download-status broadcast. onStop
 * unregisters that receiver, so the two must stay paired. Checkbox changes are written straight to
 * the preference store.
 */
package com.dt.idobox.body;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.mgr.DownloadPreference;
import com.dt.idobox.utils.LayoutResIDUtils;

public class DownloadManagerActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {
	private ListView mListView;
	private DownloadManagerListAdapter mDownloadManagerListAdapter;
	private BroadcastReceiver mUpdateDownloadStatusReceiver;
	private CheckBox mWifiAutoDownload;
	private CheckBox mMultiDownloadTask;
	private DownloadPreference mPreference;
	private Button mPrevious;
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking; each resume call has a matching pause call in onPause.
		AnalyticsOne.getInstance(this).pageResume(this, getClass().getSimpleName());
		AnalyticsOne.getInstance(this).sessionResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsOne.getInstance(this).pagePause(this, getClass().getSimpleName());
		AnalyticsOne.getInstance(this).sessionPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at runtime rather than through generated R
		// fields.
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this,"ido_toolbox_dlmgr"));
		mListView = (ListView) findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_toolbox_dlmgr_list"));
		
		mPrevious = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(this, "previousBtn"));
		mPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		mDownloadManagerListAdapter = new DownloadManagerListAdapter(this);
		mListView.setAdapter(mDownloadManagerListAdapter);
		
		mUpdateDownloadStatusReceiver = new UpdateDownloadStatusReceiver();
		mWifiAutoDownload = (CheckBox) findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_wifi_auto_download"));
		mMultiDownloadTask = (CheckBox) findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_multi_download_task"));
		// Listeners are attached here, before onStart sets the checked states. When a stored value
		// differs from the box, that setChecked call fires onCheckedChanged, which writes the same
		// value back.
		mWifiAutoDownload.setOnCheckedChangeListener(this);
		mMultiDownloadTask.setOnCheckedChangeListener(this);
		mPreference = DownloadPreference.getInstance(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		DownloadService.getDownloadManager(getApplicationContext())
				.bindUIContext(this);
		// Dismisses the adapter's current dialog, if any, each time the screen comes back.
		mDownloadManagerListAdapter.dismissCurrentDialog();
		// Refreshes the list only when the manager reports it removed records of installed apps.
		if (DownloadService.getDownloadManager(this)
				.checkAndRemoveInstalledRecord()) {
			mDownloadManagerListAdapter.notifyDataSetChanged();
		}
		IntentFilter intentFilter = new IntentFilter();
		// Every action triggers the same full refresh; the receiver does not inspect the intent.
		intentFilter.addAction("com.notifcation.action.finish");
		intentFilter.addAction("com.notifcation.action.download");
		intentFilter.addAction("com.notifcation.action.cancel");
		intentFilter.addAction("com.notifcation.action.error");
		intentFilter.addAction("com.notifcation.action.start");
		intentFilter.addAction("com.notifcation.action.stop");
		intentFilter.addAction("com.notifcation.action.cancel");
		registerReceiver(mUpdateDownloadStatusReceiver, intentFilter);
		mWifiAutoDownload.setChecked(mPreference.isWifiAutoDownload());
		mMultiDownloadTask.setChecked(mPreference.isMultiDownloadTask());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Matches registerReceiver in onStart, so the receiver is only active while the activity
		// is started.
		unregisterReceiver(mUpdateDownloadStatusReceiver);
	}

	@Override
	protected void onDestroy() {
		// The adapter's dialog is dismissed before the activity is torn down.
		mDownloadManagerListAdapter.dismissCurrentDialog();
		super.onDestroy();
	}
	
	class UpdateDownloadStatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			mDownloadManagerListAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// An identity comparison picks which preference to write; any other button is ignored.
		if (mWifiAutoDownload == buttonView) {
			mPreference.setWifiAutoDownload(isChecked);
		} else if (mMultiDownloadTask == buttonView) {
			mPreference.setMultiDownloadTask(isChecked);
		}
	}

}
