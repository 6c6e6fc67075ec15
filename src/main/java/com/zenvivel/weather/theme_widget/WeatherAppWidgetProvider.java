/*
 * Provider component whose widget ids WidgetUpdateService queries; its onUpdate does nothing,
 * leaving all rendering to the service.
 */
package com.zenvivel.weather.theme_widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class WeatherAppWidgetProvider extends AppWidgetProvider {
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
  }
}
