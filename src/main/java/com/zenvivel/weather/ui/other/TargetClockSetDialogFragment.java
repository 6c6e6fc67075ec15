/*
 * Target-clock settings dialog. It fills in BaseTargetSetDialogFragment's hooks by reading and
 * writing the clock entries in SettingPreferences. After every change it calls back the host
 * activity through ClockSetChangeListener. Its download button applies the dedicated clock package
 * if it is installed. If not, it installs a previously downloaded APK that is less than ten days
 * old, or starts a new download with xUtils HttpUtils. downloadHandler is non-null while a
 * download is running, which blocks a second download, and onDestroy cancels any download still
 * running.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;

import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.KnownPackages;
import com.zenvivel.weather.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TargetClockSetDialogFragment extends BaseTargetSetDialogFragment {

    @Bind(R.id.download)
    Button mDownload;

    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;

    private HttpUtils httpUtils;
    private ClockSetChangeListener clockSetChangeListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ClockSetChangeListener, or this cast throws
        // ClassCastException when the dialog attaches. SettingActivity implements it.
        clockSetChangeListener = (ClockSetChangeListener) activity;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.target_clock);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_target_clock_set_dialog;
    }

    @Override
    public boolean isEnable() {
        // Read from settings on each call, so the base dialog always sees the latest stored state.
        return SettingPreferences.getInstance(getContext()).isTargetClockOn();
    }

    @Override
    public String getPackageName() {
        return SettingPreferences.getInstance(getContext()).getClockAppPackageName();
    }

    @Override
    public void updateEnable(boolean enable) {
        // The new state is saved before the host is notified, so when
        // SettingActivity.onClockSetChange refreshes the subtitle it reads the new value.
        StatisticsHelper.onEvent(getContext(), enable ? "new_target_clock_on" : "new_target_clock_off");
        SettingPreferences.getInstance(getContext()).setTargetClockOn(enable);
        clockSetChangeListener.onClockSetChange();
    }

    @Override
    public void updatePackageName(String packageName) {
        // Saves the choice, logs the package name as a statistics event, then notifies the host.
        // The host's refresh depends on the value already being stored.
        SettingPreferences.getInstance(getContext()).setClockAppPackageName(packageName);
        Map<String,String> value = new HashMap<String, String>();
        value.put("packageName", packageName);
        StatisticsHelper.onEvent(getContext(), "new_target_clock_package_name", value);
        clockSetChangeListener.onClockSetChange();
    }

    @Override
    protected final void initViews(View root) {
        super.initViews(root);
        mDownload.setOnClickListener(new DownloadClickListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before any click on the download button can start a
        // download.
        httpUtils = new HttpUtils();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Three button labels. Already applied means the dedicated clock package is installed and
        // selected. Apply means it is installed but not selected. Otherwise the button offers to
        // download and apply it.
        boolean isInstalled = AppUtils.isPackageInstall(getContext(), "com.zenvivel.clock");
        if (isInstalled && "com.zenvivel.clock"
                .equals(SettingPreferences.getInstance(getContext()).getClockAppPackageName())) {
            mDownload.setText(getString(R.string.already_apply));
        }
        else if (isInstalled) {
            mDownload.setText(getString(R.string.apply));
        }
        else {
            mDownload.setText(getString(R.string.download_and_apply));
        }
    }

    /**
     * Non-null only while a download is in flight. It guards against starting a second download
     * and is cleared on destroy or through resetDownloadState.
     */
    HttpHandler downloadHandler;

    /**
     * Static helper that lets other classes in this package clear the in-flight marker on a given
     * fragment.
     */
    static void resetDownloadState(TargetClockSetDialogFragment fragment) {
        fragment.downloadHandler = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running download so it does not keep going after the fragment is gone. The
        // handler is then nulled so the cancel happens only once.
        if (downloadHandler != null) {
            downloadHandler.cancel();
            downloadHandler = null;
        }
    }
    final class DownloadClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            // If the clock package is already installed, it is selected at once and no download is
            // made.
            if (AppUtils.isPackageInstall(getContext(), "com.zenvivel.clock")) {
                updatePackageName("com.zenvivel.clock");
                refreshViews();
                mDownload.setText(getString(R.string.already_apply));
            }
            else {
                // While a download is running, further clicks do nothing.
                if (downloadHandler == null) {
                    if (!AppUtils.isExternalStorageAvailable()) {
                        ToastUtil.toast(getContext(), getString(R.string.no_sdcard), Toast.LENGTH_SHORT);
                    }
                    else {
                        final File downloaded = new File(KnownPackages.getClockDownloadPath());
                        SettingPreferences settings = SettingPreferences.getInstance(getContext());
                        // Ten days in milliseconds: 10 × 24 × 60 × 60 × 1000 = 864,000,000, which
                        // still fits in an int.
                        long tenDay = 10 * 24 * 60 * 60 * 1000;
                        // A cached APK is reused only if the file exists and was recorded less
                        // than ten days ago. If no time was ever saved, the stored -1 makes the
                        // difference larger than tenDay, so a new download is made.
                        if (downloaded.exists() && ((System.currentTimeMillis() - settings.getDownloadedClockApkLoastUpdateTime()) < tenDay)) {
                            AppUtils.installApk(getContext(), KnownPackages.getClockDownloadPath());
                        }
                        else {
                            // Removes a stale or partial file before downloading. If no file
                            // exists, delete just returns false.
                            downloaded.delete();
                            // The progress bar replaces the button while downloading. INVISIBLE
                            // keeps the button's space in the layout.
                            mProgressBar.setVisibility(View.VISIBLE);
                            mDownload.setVisibility(View.INVISIBLE);
                            downloadHandler = httpUtils.download("http://link.example:16030/825de08348304e4eb2c13f232812022e",
                                    KnownPackages.getClockDownloadPath(), true, new ClockDownloadCallback(TargetClockSetDialogFragment.this));
                        }
                    }
                }
            }
        }
    }
    /**
     * Implemented by the host activity and called after every enable or package-name change made
     * in this dialog.
     */
    interface ClockSetChangeListener {
        public void onClockSetChange();
    }
}
