/*
 * Lets a native screen apply a theme and learn the outcome. startApplying shows a non-cancellable
 * spinner and registers an ApplyHelperReceiver for the success and failure local broadcasts. That
 * receiver hides the spinner, unregisters itself and calls the ApplyCallback. destroy clears the
 * activity and the dialog, so it has to be the last call on the helper.
 */
package com.zenvivel.themecenter.loader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.zenvivel.weather.R;

public final class ThemeApplyHelper {
    private Activity activity;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private ProgressDialog progressDialog;
    ApplyCallback callback;

    public interface ApplyCallback {
        void onSuccess();
        void onFailure();
    }

    public ThemeApplyHelper(Activity activity, ApplyCallback callback) {
        this.activity = activity;
        this.callback = callback;
        filter = new IntentFilter();
        filter.addAction("com.zenvivel.weather.widget.theme.use.failure");
        filter.addAction("com.zenvivel.weather.widget.theme.use.success");
        receiver = new ApplyHelperReceiver(this);
    }

    /**
     * Called by the receiver once a result arrives, and again from destroy.
     */
    void unregister(){
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    public void destroy(){
        showApplyProgress(false);
        unregister();
        receiver = null;
        activity = null;
        progressDialog = null;
    }

    void showApplyProgress(boolean show) {
        // Hiding before the dialog exists does nothing; the dialog is built on the first show and
        // reused afterwards.
        if (!show && progressDialog != null) {
            progressDialog.dismiss();
            return;
        } else if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(activity.getString(R.string.applying_theme));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
    }

    public void startApplying(){
        showApplyProgress(true);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }
}
