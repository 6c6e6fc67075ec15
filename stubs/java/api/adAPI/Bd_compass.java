package api.adAPI;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.compass.API_BdAd;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
 * Stand-in for the Baidu splash ad SDK behind API_BdAd (loaded by name from API_BdAd.clazz): shows
 * the first ad of the ad stand-ins' data file (see com.qq.e.ads.nativ.NativeAD) as text filling the
 * given layout, reports it present, and dismisses it after SHOW_MILLIS or on a click. No ad gives
 * onAdFailed.
 */
public class Bd_compass extends API_BdAd {

    static final long SHOW_MILLIS = 3000;

    @Override
    public void SplashAd(final Context context, final ViewGroup layout, final SplashListener listener, String appId, final boolean logo) {
        new NativeAD(context, appId, "splash", new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                final NativeADDataRef ad = list.get(0);
                final TextView view = new TextView(context);
                view.setText((logo ? "AD\n" : "") + ad.getTitle() + "\n" + ad.getDesc());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(22);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.rgb(33, 110, 180));
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        if (view.getParent() != null) {
                            layout.removeView(view);
                            listener.onAdDismissed();
                        }
                    }
                };
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                        ad.onClicked(v);
                        dismiss.run();
                    }
                });
                layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ad.onExposured(view);
                listener.onAdPresent();
                view.postDelayed(dismiss, SHOW_MILLIS);
            }

            @Override
            public void onNoAD(int errorCode) {
                listener.onAdFailed("no ad: " + errorCode);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef ref) {
            }

            @Override
            public void onADError(NativeADDataRef ref, int errorCode) {
                listener.onAdFailed("ad error: " + errorCode);
            }
        }).loadAD(1);
    }
}
