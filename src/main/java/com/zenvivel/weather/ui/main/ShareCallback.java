package com.zenvivel.weather.ui.main;

/**
 * Told when the share capture has finished, so the page can put back what it changed for it.
 */
public interface ShareCallback {
    void onShareDone();
}
