/*
 * Callbacks each widget renderer implements for a full build, time ticks, redraws and click-target
 * rebinding.
 */
package com.zenvivel.weather.theme_widget;

public interface WidgetUpdater {
    void onCreate();
    void onUpdateTime();
    void onRedrawAll();
    void onResetTarget();
}
