package com.zenvivel.weather.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;

public final class ToastUtil {

    public static void toast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * Shows the status bar over a full-screen window.
     */
    public static void forceNotFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public static void clearForceNotFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Pulls down the notification panel through the status bar service, which has no public API
     * for it.
     */
    public static void expandNotificationPanel(Context context) {
        try {
            Object service = context.getSystemService("statusbar");
            Method expand = service.getClass().getMethod("expandNotificationsPanel");
            expand.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
