/*
 * Uses Build.DEVICE to decide whether the widget needs a smaller layout. The mode is fixed in the
 * constructor by an exact match against compatDevices. Compat mode makes getWidgetLayout return
 * widget_four_two_smaller and getScaleFactor return the smaller grid width divided by the normal
 * one. Normal mode returns widget_four_two and 1.0.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.os.Build;

import com.zenvivel.weather.R;

public final class DeviceCompat {

    private final int modeNormal = 0;
    private final int modeCompat = 1;

    private String[] compatDevices = {
            "NX507J"
    };

    private int mode;

    private String device;
    private Context context;

    public DeviceCompat(Context context) {
        this.context = context;
        this.device = Build.DEVICE;
        this.mode = containsDevice(device, compatDevices) ? modeCompat : modeNormal;
    }

    public final boolean shouldCompat() {
        return mode != modeNormal;
    }

    public final float getScaleFactor() {
        switch (mode) {
            case modeCompat:
                // Adding 0.0f forces float division. Without it, a width of 300 over 360 would
                // give 0 instead of 0.833.
                return (context.getResources().getDimensionPixelOffset(R.dimen.app_widget_grid_width_smaller) + 0.0f) / context.getResources().getDimensionPixelSize(R.dimen.app_widget_grid_width);
            default:
                return 1.0f;
        }
    }

    public final int getWidgetLayout() {
        int layout;
        switch (mode) {
            case modeCompat:
                layout = R.layout.widget_four_two_smaller;
                break;
            default:
                layout = R.layout.widget_four_two;
                break;
        }
        return layout;
    }

    private static boolean containsDevice(String device, String[] devices) {
        boolean contains = false;
        for (int i = 0; i < devices.length; i++) {
            if (device.equals(devices[i])) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
