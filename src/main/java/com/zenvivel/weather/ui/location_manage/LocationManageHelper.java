/*
 * Holds the context, a Gson instance and the weather source that both loaders use to read and
 * parse cached weather.
 */
package com.zenvivel.weather.ui.location_manage;

import android.content.Context;

import com.zenvivel.weather.api.weather.interfaces.IWeather;

public final class LocationManageHelper {
  Context context;
  com.google.gson.Gson gson;
  IWeather weather;

  public LocationManageHelper(Context context, IWeather weather) {
    this.context = context;
    // A Gson of its own, separate from the activity's instance.
    this.gson = new com.google.gson.Gson();
    this.weather = weather;
  }
}
