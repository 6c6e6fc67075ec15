package com.zenvivel.weather.ui.main;

import android.view.View;

import com.zenvivel.weather.api.location.ILocation;

import rx.functions.Action1;

/**
 * The located city becomes the first stored city (the one that cannot be deleted), locating ends
 * and the pages are rebuilt with it in front.
 */
final class SearchResultAction implements Action1<ILocation> {
    final MainActivity activity;

    SearchResultAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(ILocation location) {
        activity.locationStore.setMainLocation(location);
        activity.locating = false;
        activity.mLocatingView.setVisibility(View.INVISIBLE);
        activity.mEvilEatAllTouchView.setVisibility(View.INVISIBLE);
        activity.pagerAdapter.notifyDataSetChanged();
        activity.mViewPager.setCurrentItem(0);
    }
}
