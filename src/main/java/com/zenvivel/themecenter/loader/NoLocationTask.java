/*
 * UI-thread step that resets the page's use button when no location exists.
 */
package com.zenvivel.themecenter.loader;

final class NoLocationTask implements Runnable {
    final ThemeJsBridge bridge;

    NoLocationTask(ThemeJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.useFailure();
    }
}
