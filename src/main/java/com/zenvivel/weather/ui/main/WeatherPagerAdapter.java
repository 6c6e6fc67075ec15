package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleDateUtils;

/**
 * One WeatherFragment per stored location, in store order. The store is read on every call, so
 * notifyDataSetChanged after an add or delete rebuilds the pages. A page is made the visible one
 * only once its fragment is added, since WeatherFragment then talks to its host and city.
 */
final class WeatherPagerAdapter extends FragmentStatePagerAdapter {
    final MainActivity activity;
    final ILocationStore locationStore;

    private Object pendingPrimary;
    private int pendingPosition;

    WeatherPagerAdapter(MainActivity activity, FragmentManager fm, ILocationStore locationStore) {
        super(fm);
        this.activity = activity;
        this.locationStore = locationStore;
    }

    @Override
    public final Fragment getItem(int position) {
        ILocation location = (ILocation) locationStore.getLocations().get(position);
        String simCountry = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimCountryIso();
        return WeatherFragment.newInstance(position, LocaleDateUtils.generateDisplayName(location),
                location.getCityKey(), AppUtils.selectLanguage(activity), simCountry);
    }

    @Override
    public final int getCount() {
        return locationStore.getLocations().size();
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        pendingPrimary = object;
        pendingPosition = position;
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (pendingPrimary != null) {
            super.setPrimaryItem(container, pendingPosition, pendingPrimary);
            pendingPrimary = null;
        }
    }
}
