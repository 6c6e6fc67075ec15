package com.lanvenor.autoupdater.checker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.notice.UpdateNotifier;
import com.lanvenor.autoupdater.utils.Logger;
import com.lanvenor.autoupdater.version.VersionProfile;

/**
 * Shows a newer version: as the update dialog when checked from an activity, else as a
 * notification. A version the user chose to ignore ("DontShow" + versionCode in the "AutoUpdater"
 * preferences) is shown again only by a forced check.
 */
public class VersionResultHandler {
    private final boolean force;

    public VersionResultHandler(boolean force) {
        this.force = force;
    }

    public void versionReady(Context context, VersionProfile profile, UpdateResultCallback callback) {
        boolean ignored = context.getSharedPreferences("AutoUpdater", Context.MODE_PRIVATE)
                .getBoolean("DontShow" + profile.versionCode(), false);
        if (ignored && !force) {
            Logger.d("AutoUpdater", "Version " + profile.versionCode() + " is ignored by the user.");
        } else if (context instanceof Activity) {
            Intent intent = new Intent(context, UpdateDialogActivity.class);
            intent.putExtra("VERSION_PROFILE", profile.toString());
            context.startActivity(intent);
        } else {
            UpdateNotifier.show(context, profile);
        }
        report(callback, 1);
    }

    public void versionUpToDate(Context context, UpdateResultCallback callback) {
        report(callback, 2);
    }

    public void unpublished(Context context, UpdateResultCallback callback) {
        report(callback, 3);
    }

    public void error(Context context, int code, UpdateResultCallback callback) {
        Logger.w("AutoUpdater", "Version check failed: " + code);
        report(callback, code);
    }

    private void report(UpdateResultCallback callback, int result) {
        if (callback != null) {
            callback.onUpdateResult(result);
        }
    }
}
