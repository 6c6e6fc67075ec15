package com.talravan.daemonguard;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvivel.weather.service.AppService;

import java.util.Iterator;
import java.util.List;

public class DaemonService extends Service {
	
	public static final String TAG = "talravan_DaemonService";
	public static final String ACTION_DAEMON_STOP = "com.talravan.daemonguard.DAEMON_STOP";
	public static final String ACTION_DAEMON_START = "com.talravan.daemonguard.DAEMON_START";
	public DaemonWatcher mWatcher = DaemonWatcher.getInstance();
	public String packageName;
	public String serviceName;
	public boolean showToast = false;
	public BroadcastReceiver mDaemonExitEventReceiver = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "DaemonService onCreate ...");
		registerBroadcastReceiver();
		if (false == daemonExit) {
			daemonStart();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "DaemonService onStartCommand ...");
		if (!isServiceRunning(this, "com.zenvivel.weather.service.AppService")) {
            startService(AppService.createRedeemIntent(this));
        }
		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mDaemonExitEventReceiver);
		if (false == daemonExit) {
			mWatcher.disconnectToAppMonitor();
		}
		Log.i(TAG, "DaemonService onDestroy ...");
	}
	
	final void daemonStart() {
		packageName = this.getPackageName();
		serviceName = packageName + "/" + this.getClass().getCanonicalName();
        
        Log.d(TAG, "PackageName: " + packageName);
        Log.d(TAG, "ServiceName: " + serviceName);
		showToast = mWatcher.init(Build.VERSION.SDK_INT, packageName, serviceName);
		if (showToast) {
        	Toast.makeText(getApplicationContext(), mWatcher.tickStats() + "ms", Toast.LENGTH_SHORT).show();
		}

        mWatcher.createAppMonitor();
        mWatcher.connectToAppMonitor();
	}
	
	final void daemonStop() {
		daemonExit = mWatcher.deinit();
	}
	
	public boolean daemonExit = false;
	private void registerBroadcastReceiver() {
		if (null == mDaemonExitEventReceiver) {
			mDaemonExitEventReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals(DaemonService.ACTION_DAEMON_STOP)) {
						daemonStop();
					} else if (action.equals(DaemonService.ACTION_DAEMON_START)) {
						daemonStart();
					}
				}				
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(DaemonService.ACTION_DAEMON_STOP);
			filter.addAction(DaemonService.ACTION_DAEMON_START);
			registerReceiver(mDaemonExitEventReceiver, filter);
		}
	}

    public static boolean isServiceRunning(Context mContext,String className) {

        boolean isRunning = false;
        if (mContext == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(100);
        Iterator<ActivityManager.RunningServiceInfo> iterator = serviceList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo si = iterator.next();
            if (className.equals(si.service.getClassName())) {
                isRunning = true;
            }
        }
        return isRunning;
    }

}
