package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.event.MainLocationWeatherUpdateEvent;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

/**
 * Fresh weather: the spinner stops, the page shows it, and for the first (main) city the
 * widget and notification are told.
 */
final class RefreshResultAction implements Action1<IWeatherData> {
    final WeatherFragment fragment;
    final String cityId;

    RefreshResultAction(WeatherFragment fragment, String cityId) {
        this.fragment = fragment;
        this.cityId = cityId;
    }

    @Override
    public final void call(IWeatherData weatherData) {
        fragment.stopRefreshing();
        fragment.listener.onBusy(false);
        fragment.refreshSubscription = null;
        fragment.lastWeatherData = weatherData;
        fragment.bindWeatherData(weatherData);
        ILocation main = (ILocation) App.getInstance().getILocationStore().getLocations().get(0);
        if (main.getCityKey().equals(cityId)) {
            EventBus.getDefault().post(new MainLocationWeatherUpdateEvent());
        }
    }
}
