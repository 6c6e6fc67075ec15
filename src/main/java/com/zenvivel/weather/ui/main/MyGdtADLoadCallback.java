package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.App;

import java.util.List;

import api.weather.API_Gdt;

/**
 * The word ads have loaded: keep them and show the first one's text under the details.
 */
final class MyGdtADLoadCallback implements API_Gdt.LoadAdCallBack {
    final MainActivity activity;

    MyGdtADLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onADLoadedList(List list) {
        onADLoadSuccessed();
    }

    @Override
    public final void onADLoadFailed(int errorCode) {
        App.logger.d("gdt", "word ad load failed " + errorCode);
    }

    @Override
    public final void onADLoadSuccessed() {
        MainActivity.storeAdData();
        activity.postAdDescEvent();
    }
}
