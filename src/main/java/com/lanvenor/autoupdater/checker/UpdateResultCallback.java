package com.lanvenor.autoupdater.checker;

/**
 * Told how a version check ended: 1 update offered, 2 up to date, 3 unpublished, otherwise the
 * VersionCheckTask error code (257-261).
 */
public interface UpdateResultCallback {
    void onUpdateResult(int result);
}
