package com.umeng.update;

/**
 * Stand-in for Umeng update's UmengUpdateListener: told the outcome of an update check.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
