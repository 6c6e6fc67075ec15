/*
 * Handles the result of the clock app download for the target clock dialog. On success it starts
 * installing the APK, records the current time in milliseconds as the downloaded clock APK's last
 * update time, and shows a success toast. On failure it logs the HttpException with its message
 * and shows an error toast. Both paths then reset the fragment's download state, hide the progress
 * bar and show the download button again.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.KnownPackages;
import com.zenvivel.weather.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

final class ClockDownloadCallback extends RequestCallBack<File> {

    final TargetClockSetDialogFragment fragment;

    ClockDownloadCallback(TargetClockSetDialogFragment targetClockSetDialogFragment) {
        fragment = targetClockSetDialogFragment;
    }

    public final void onSuccess(ResponseInfo<File> responseInfo) {
        // Installs from the fixed KnownPackages path rather than from the File carried in
        // responseInfo.
        AppUtils.installApk(fragment.getContext(), KnownPackages.getClockDownloadPath());
        SettingPreferences.getInstance(fragment.getContext()).setDownloadedClockApkLastUpdateTime(System.currentTimeMillis());
        ToastUtil.toast(fragment.getContext(), fragment.getString(R.string.download_success), 0);
        TargetClockSetDialogFragment.resetDownloadState(fragment);
        fragment.mProgressBar.setVisibility(View.INVISIBLE);
        fragment.mDownload.setVisibility(View.VISIBLE);
    }

    public final void onFailure(HttpException e, String s) {
        App.logger.e("TargetClockSetDialogFragment", "download error " + s, e);
        ToastUtil.toast(fragment.getContext(), fragment.getString(R.string.download_error), 0);
        TargetClockSetDialogFragment.resetDownloadState(fragment);
        fragment.mProgressBar.setVisibility(View.INVISIBLE);
        fragment.mDownload.setVisibility(View.VISIBLE);
    }
}
