package com.zenvivel.weather.ui.main;

import android.view.View;

import com.zenvivel.weather.RefreshEvent;
import com.zenvivel.weather.api.location.ILocation;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

/**
 * The located city becomes the first stored city (the one that cannot be deleted); the other
 * cities keep their order behind it. Then the pages are rebuilt and the change is posted.
 */
final class SearchResultAction implements Action1<ILocation> {
    final MainActivity activity;

    SearchResultAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(ILocation location) {
        List<ILocation> others = new ArrayList<>();
        for (Object stored : activity.locationStore.getLocations()) {
            others.add((ILocation) stored);
        }
        if (others.isEmpty() || !others.get(0).getCityKey().equals(location.getCityKey())) {
            for (ILocation stored : others) {
                activity.locationStore.deleteLocation(stored.getCityKey());
            }
            activity.locationStore.addLocation(location);
            for (ILocation stored : others) {
                if (!stored.getCityKey().equals(location.getCityKey())) {
                    activity.locationStore.addLocation(stored);
                }
            }
        }
        activity.locating = false;
        activity.mLocatingView.setVisibility(View.INVISIBLE);
        activity.mEvilEatAllTouchView.setVisibility(View.INVISIBLE);
        activity.pagerAdapter.notifyDataSetChanged();
        activity.mViewPager.setCurrentItem(0);
        EventBus.getDefault().post(new RefreshEvent());
    }
}
