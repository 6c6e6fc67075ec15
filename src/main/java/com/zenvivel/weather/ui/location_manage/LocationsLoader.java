/*
 * On subscribe, turns each stored location into a LocationUIModel, keeping the input order.
 * Weather fields are filled only when a cache entry exists. The whole list is emitted once, then
 * the stream completes.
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

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class LocationsLoader implements Observable.OnSubscribe<List<LocationUIModel>> {
  final LocationManageHelper helper;
  final List locations;
  final boolean useFahrenheit;

  LocationsLoader(LocationManageHelper helper, List locations, boolean useFahrenheit) {
    this.helper = helper;
    this.locations = locations;
    this.useFahrenheit = useFahrenheit;
  }

  @Override public final void call(Subscriber<? super List<LocationUIModel>> subscriber) {
    List<LocationUIModel> uiModels = new ArrayList<>();
    // The list is raw, so each element is cast; an element that is not an ILocation throws
    // ClassCastException.
    for (Object location : this.locations) {
      final ILocation iLocation = (ILocation) location;
      LocationUIModel model = new LocationUIModel();
      model.cityKey = iLocation.getCityKey();
      // The model is added before it is filled, so a location without a cache still appears, with
      // its name, code 0 and null info.
      uiModels.add(model);
      model.name = LocaleDateUtils.generateDisplayName(iLocation);
      WeatherCache cahceWeather = this.helper.weather.getCachedWeather(
          ApiHelper.createWeatherRequest(iLocation.getCityKey()));
      // A missing cache is skipped quietly, unlike LocationLoader, which throws.
      if (cahceWeather != null) {
        WeatherGson weatherGson =
            this.helper.gson.fromJson(cahceWeather.getJson(), WeatherGson.class);
        final IWeatherData iWeatherData =
            new WeatherDataImp(weatherGson, AppUtils.selectLanguage(this.helper.context.getApplicationContext()));
        final String empty = this.helper.context.getString(R.string.unknow);
        String info = iWeatherData.getWeatherCode(empty);
        // If getWeatherCode returns the unknow default, the code becomes 0; otherwise the code
        // must parse as an integer.
        if (info.equalsIgnoreCase(empty)) {
          model.code = 0;
        } else {
          model.code = Integer.valueOf(info);
        }
        // The arguments are the weather text, then the high, then the low; only the temperatures
        // go through c2f.
        if (useFahrenheit) {
          model.info = this.helper.context.getString(R.string.weather_detail,
              iWeatherData.getWeatherText(empty),
              WeatherIconMapper.c2f(iWeatherData.getHighTemperature(empty)),
              WeatherIconMapper.c2f(iWeatherData.getLowTemperature(empty)));
        } else {
          model.info = this.helper.context.getString(R.string.weather_detail,
              iWeatherData.getWeatherText(empty),
              iWeatherData.getHighTemperature(empty), iWeatherData.getLowTemperature(empty));
        }
      }
    }
    // A single emission carries the complete list.
    subscriber.onNext(uiModels);
    subscriber.onCompleted();
  }
}
