/*
 * Forwards clicks on the error text, where the view binder registers this listener, to the
 * activity's onClick. The debouncing base class calls doClick for each click it lets through.
 */
package com.zenvivel.weather.ui.location_search;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class BinderClickListener extends DebouncingOnClickListener {
  final SettingLocationSearchActivity$$ViewBinder binder;
  final SettingLocationSearchActivity activity;

  BinderClickListener(SettingLocationSearchActivity$$ViewBinder binder,
      SettingLocationSearchActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public final void doClick(
      View view) {
    activity.onClick(view);
  }
}
