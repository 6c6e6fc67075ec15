package com.qq.e.ads.nativ;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent GDT SDK's NativeAD: loadAD(count) delivers, on the main thread, up to
 * count ads read from a data file instead of the ad network. The file is stubs/ads.tsv, or the one
 * named by the system property "stubs.ads.file": one ad a line, tab-separated title, description,
 * icon URL, image URL and, optionally, a link that a click opens; lines starting with # are
 * skipped. These ads are not apps (isAPP false, no download figures). A missing or empty file gives
 * onNoAD(NO_AD).
 */
public class NativeAD {

    public static final int NO_AD = 501;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        final List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
        String path = System.getProperty("stubs.ads.file", "stubs/ads.tsv");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while (ads.size() < count && (line = reader.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        ads.add(new AdData(context, line.split("\t")));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.w("NativeAD", "no ad data for " + appId + "/" + posId + ": " + e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onNoAD(NO_AD);
                } else {
                    listener.onADLoaded(ads);
                }
            }
        });
    }

    public interface NativeAdListener {

        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, int errorCode);
    }

    private static final class AdData implements NativeADDataRef {

        private final Context context;
        private final String[] fields;

        AdData(Context context, String[] fields) {
            this.context = context;
            this.fields = fields;
        }

        private String field(int index) {
            return index < fields.length ? fields[index] : "";
        }

        @Override
        public String getTitle() {
            return field(0);
        }

        @Override
        public String getDesc() {
            return field(1);
        }

        @Override
        public String getIconUrl() {
            return field(2);
        }

        @Override
        public String getImgUrl() {
            return field(3);
        }

        @Override
        public boolean isAPP() {
            return false;
        }

        @Override
        public void onExposured(View view) {
            Log.i("NativeAD", "exposed: " + getTitle());
        }

        @Override
        public void onClicked(View view) {
            Log.i("NativeAD", "clicked: " + getTitle());
            if (!TextUtils.isEmpty(field(4))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(field(4)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        @Override
        public int getAPPStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public long getDownloadCount() {
            return 0;
        }

        @Override
        public int getAPPScore() {
            return 0;
        }

        @Override
        public double getAPPPrice() {
            return 0;
        }
    }
}
