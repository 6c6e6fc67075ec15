/*
 * Splash screen shown at launch. On API 19 and later it makes the status bar translucent. It
 * requests a splash ad into the container when the ad instance exists, SplashUtils allows it and
 * the kp switch is on. Otherwise it goes straight to MainActivity. In the ad case, leaving the
 * screen is left to SplashAdListener, which is built with this activity. The back key is swallowed
 * so the user cannot leave the splash early. The app environment is initialised on every launch,
 * whichever branch is taken.
 */
package com.zenvivel.weather.ui.other;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import api.compass.API_BdAd;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.main.MainActivity;
import com.dt.idobox.mgr.ADSwitchManager;
import com.zenvivel.commons.bitmap.AppEnvironment;

public class SplashActivity extends AppCompatActivity {
    private RelativeLayout adContainer;
    /**
     * Created with this activity so the ad callbacks can act on it. It is passed to the ad request
     * in onCreate.
     */
    API_BdAd.SplashListener adListener = new SplashAdListener(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_splash);
        adContainer = (RelativeLayout) findViewById(R.id.container);
        // All three conditions must hold for an ad to be requested. If any one fails, the main
        // screen opens immediately.
        if ((API_BdAd.getInstance() != null) && SplashUtils.isShowADSplash(this) && ADSwitchManager.getSwitchStatus("kp",this)) {
            if (API_BdAd.getInstance() != null) {
                API_BdAd.getInstance().SplashAd(this, adContainer, adListener, "YOUR_SPLASH_AD_ID", true);
                App.analytics.capture("gdt_pull_splash_data");
            }
        } else {
            openMainActivity();
        }
        // Runs after either branch, including after openMainActivity has called finish. finish
        // only schedules the activity's end, so this line still executes.
        AppEnvironment.initEnvironment(getApplicationContext(), getString(R.string.app_name), getPackageName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so it never reaches the default handling that
        // would close the splash.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Package-private so other classes in this package can leave the splash. finish removes the
     * splash from the back stack, so pressing back in MainActivity does not return here.
     */
    final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.analytics.pageResume(this, getClass().getSimpleName());
        App.analytics.sessionResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.analytics.pagePause(this, getClass().getSimpleName());
        App.analytics.sessionPause(this);
    }
}
