// Stand-in for the daemon guard's native watchdog (its native library is not in the tree).
// It keeps no process of its own: init() records the start so tickStats() can report the time
// since then, the app monitor calls do nothing, and deinit() reports that the daemon stopped.
package com.talravan.daemonguard;

import android.os.SystemClock;

public final class DaemonWatcher {
    private static DaemonWatcher instance;
    private long startTime;
    private boolean started = false;

    public static synchronized DaemonWatcher getInstance() {
        if (instance == null) {
            instance = new DaemonWatcher();
        }
        return instance;
    }

    /**
     * Returns whether the caller should show the start-up time; the stand-in never asks for it.
     */
    public boolean init(int sdkVersion, String packageName, String serviceName) {
        startTime = SystemClock.elapsedRealtime();
        started = true;
        return false;
    }

    public long tickStats() {
        return started ? SystemClock.elapsedRealtime() - startTime : 0L;
    }

    public void createAppMonitor() {
    }

    public void connectToAppMonitor() {
    }

    public void disconnectToAppMonitor() {
    }

    public boolean deinit() {
        started = false;
        return true;
    }
}
