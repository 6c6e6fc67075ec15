package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng update's UmengUpdateAgent: there is no update service here, so every check
 * answers UpdateStatus.No. The answer is posted to the main thread and goes to the listener set at
 * that time (callers set it right after starting the check).
 */
public class UmengUpdateAgent {

    private static UmengUpdateListener updateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    private static void check() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(UpdateStatus.No, new UpdateResponse());
                }
            }
        });
    }
}
