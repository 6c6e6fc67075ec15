/*
 * On subscribe, builds one LocationUIModel for a single location from its cached weather, without
 * a network call, then emits it and completes. When no cache exists, the exception takes the place
 * of onNext, so no model is delivered. The weather code, the description and the high and low
 * temperatures are read through IWeatherData, and the temperatures are converted when Fahrenheit
 * is chosen.
 */
package com.zenvivel.weather.ui.location_manage;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleDateUtils;
import com.zenvivel.weather.util.WeatherIconMapper;

import rx.Observable;
import rx.Subscriber;

final class LocationLoader implements Observable.OnSubscribe<LocationUIModel> {
    final LocationManageHelper helper;
    final boolean useFahrenheit;
    final ILocation location;

    LocationLoader(LocationManageHelper helper, ILocation location, boolean useFahrenheit) {
        this.helper = helper;
        this.location = location;
        this.useFahrenheit = useFahrenheit;
    }

    @Override
    public final void call(Subscriber<? super LocationUIModel> subscriber) {
        LocationUIModel newUIModel = new LocationUIModel();
        newUIModel.cityKey = this.location.getCityKey();
        newUIModel.name = LocaleDateUtils.generateDisplayName(this.location);
        // The cache is looked up with a weather request built from the city key.
        WeatherCache cahceWeather = this.helper.weather.getCachedWeather(ApiHelper.createWeatherRequest(this.location.getCityKey()));
        if (cahceWeather == null) {
            // Unlike LocationsLoader, which keeps a model without weather fields, this path throws
            // and emits nothing.
            throw new RuntimeException("no cache found");
        } else {
            WeatherGson weatherGson = this.helper.gson.fromJson(cahceWeather.getJson(), WeatherGson.class);
            final IWeatherData iWeatherData =
                    new WeatherDataImp(weatherGson, AppUtils.selectLanguage(this.helper.context.getApplicationContext()));
            // The unknow string is passed as the default to every getter and then compared, to
            // tell missing data from real values.
            final String empty = this.helper.context.getString(R.string.unknow);
            final String code = iWeatherData.getWeatherCode(empty);
            // A code equal to the default (compared case-insensitively) becomes 0; any other code
            // must parse as an integer, or Integer.valueOf throws NumberFormatException.
            if (code.equalsIgnoreCase(empty)) {
                // error data
                newUIModel.code = 0;
            } else {
                newUIModel.code = Integer.valueOf(code);
            }
            // The format arguments are always the text, then the high, then the low; only the two
            // temperatures go through c2f.
            if (this.useFahrenheit) {
                newUIModel.info = this.helper.context.getString(R.string.weather_detail,
                        iWeatherData.getWeatherText(empty),
                        WeatherIconMapper.c2f(iWeatherData.getHighTemperature(empty)),
                        WeatherIconMapper.c2f(iWeatherData.getLowTemperature(empty)));
            } else {
                newUIModel.info = this.helper.context.getString(R.string.weather_detail,
                        iWeatherData.getWeatherText(empty),
                        iWeatherData.getHighTemperature(empty), iWeatherData.getLowTemperature(empty));
            }
            // One model is emitted, then the stream completes.
            subscriber.onNext(newUIModel);
            subscriber.onCompleted();
        }
    }
}
