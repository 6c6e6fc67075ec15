/*
 * UI-thread step that resets the page's use button when no widget exists.
 */
package com.zenvivel.themecenter.loader;

final class NoWidgetTask implements Runnable {
    final ThemeJsBridge bridge;

    NoWidgetTask(ThemeJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.useFailure();
    }
}
