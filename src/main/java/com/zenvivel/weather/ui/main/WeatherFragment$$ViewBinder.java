/*
 * Connects WeatherFragment's view fields to an inflated layout and disconnects them again. bind
 * looks up each of 18 ids in source, the object passed to ButterKnife.bind, and casts the found
 * view to the field's declared type. unbind nulls the same 18 fields so the fragment stops holding
 * those views. bind must run before any of these fields is read, and the fields must not be
 * private because they are assigned directly.
 */
package com.zenvivel.weather.ui.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

// Generated code from Butter Knife. Do not modify!
public class WeatherFragment$$ViewBinder<T extends com.zenvivel.weather.ui.main.WeatherFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that names the field from its description string when an
   * id is missing from source, so every listed id must exist in the bound layout. castView uses
   * the same description if the view is not of the field's type. The lookups are independent, so
   * their order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weather_icon, "field 'mWeatherIcon'");
    target.mWeatherIcon = finder.castView(view, R.id.weather_icon, "field 'mWeatherIcon'");
    view = finder.findRequiredView(source, R.id.temperature, "field 'mTemperature'");
    target.mTemperature = finder.castView(view, R.id.temperature, "field 'mTemperature'");
    view = finder.findRequiredView(source, R.id.weather_detail, "field 'mWeatherDetail'");
    target.mWeatherDetail = finder.castView(view, R.id.weather_detail, "field 'mWeatherDetail'");
    view = finder.findRequiredView(source, R.id.pm25_detail, "field 'mPm25Detail'");
    target.mPm25Detail = finder.castView(view, R.id.pm25_detail, "field 'mPm25Detail'");
    view = finder.findRequiredView(source, R.id.pm25_detail_title, "field 'mPm25DetailTitle'");
    target.mPm25DetailTitle = finder.castView(view, R.id.pm25_detail_title, "field 'mPm25DetailTitle'");
    view = finder.findRequiredView(source, R.id.humidity_detail, "field 'mHumidityDetail'");
    target.mHumidityDetail = finder.castView(view, R.id.humidity_detail, "field 'mHumidityDetail'");
    view = finder.findRequiredView(source, R.id.visibility_detail, "field 'mVisibilityDetail'");
    target.mVisibilityDetail = finder.castView(view, R.id.visibility_detail, "field 'mVisibilityDetail'");
    view = finder.findRequiredView(source, R.id.sunrise_detail, "field 'mSunriseDetail'");
    target.mSunriseDetail = finder.castView(view, R.id.sunrise_detail, "field 'mSunriseDetail'");
    view = finder.findRequiredView(source, R.id.wind_detail, "field 'mWindDetail'");
    target.mWindDetail = finder.castView(view, R.id.wind_detail, "field 'mWindDetail'");
    view = finder.findRequiredView(source, R.id.uv_detail, "field 'mUVDetail'");
    target.mUVDetail = finder.castView(view, R.id.uv_detail, "field 'mUVDetail'");
    view = finder.findRequiredView(source, R.id.sunset_detail, "field 'mSunsetDetail'");
    target.mSunsetDetail = finder.castView(view, R.id.sunset_detail, "field 'mSunsetDetail'");
    view = finder.findRequiredView(source, R.id.arrow, "field 'mArrow'");
    target.mArrow = finder.castView(view, R.id.arrow, "field 'mArrow'");
    view = finder.findRequiredView(source, R.id.day_forecast_holder, "field 'mForecastHolder'");
    target.mForecastHolder = finder.castView(view, R.id.day_forecast_holder, "field 'mForecastHolder'");
    view = finder.findRequiredView(source, R.id.last_update, "field 'mLastUpdate'");
    target.mLastUpdate = finder.castView(view, R.id.last_update, "field 'mLastUpdate'");
    // The view is cast to the support-library SwipeRefreshLayout imported above, so a layout using
    // another class under this id fails in castView.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.weather_sub_detail_holder, "field 'mWeatherSubDetailHolder'");
    target.mWeatherSubDetailHolder = finder.castView(view, R.id.weather_sub_detail_holder, "field 'mWeatherSubDetailHolder'");
    view = finder.findRequiredView(source, R.id.temperature_token, "field 'mTemperatureToken'");
    target.mTemperatureToken = finder.castView(view, R.id.temperature_token, "field 'mTemperatureToken'");
    view = finder.findRequiredView(source, R.id.ad_description, "field 'mAdDescription'");
    target.mAdDescription = finder.castView(view, R.id.ad_description, "field 'mAdDescription'");
  }

  /**
   * The views themselves are left untouched; only the fragment's references are dropped, so any
   * field read after unbind is null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mWeatherIcon = null;
    target.mTemperature = null;
    target.mWeatherDetail = null;
    target.mPm25Detail = null;
    target.mPm25DetailTitle = null;
    target.mHumidityDetail = null;
    target.mVisibilityDetail = null;
    target.mSunriseDetail = null;
    target.mWindDetail = null;
    target.mUVDetail = null;
    target.mSunsetDetail = null;
    target.mArrow = null;
    target.mForecastHolder = null;
    target.mLastUpdate = null;
    target.mSwipeRefreshLayout = null;
    target.mWeatherSubDetailHolder = null;
    target.mTemperatureToken = null;
    target.mAdDescription = null;
  }
}
