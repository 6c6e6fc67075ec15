package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient, as a device giving a fixed position: each
 * start() reports one GPS fix to the registered listeners on the main thread, unless stop() comes
 * first. The position is the system property "stubs.location" ("latitude,longitude", default
 * "39.9,116.4"); the value "off" reports TypeServerError with no position instead.
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String value = System.getProperty("stubs.location", "39.9,116.4");
            BDLocation location;
            if ("off".equals(value)) {
                location = new BDLocation(BDLocation.TypeServerError, 0, 0);
            } else {
                String[] latLon = value.split(",");
                location = new BDLocation(BDLocation.TypeGpsLocation,
                        Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }
}
