/*
 * Sends clicks on the add-location holder to LocationManageActivity.onClick, through ButterKnife's
 * DebouncingOnClickListener, so rapid repeated taps are collapsed into one.
 */
package com.zenvivel.weather.ui.location_manage;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class LocationManageClickListener extends DebouncingOnClickListener {
  final LocationManageActivity$$ViewBinder binder;
  final LocationManageActivity activity;

  LocationManageClickListener(LocationManageActivity$$ViewBinder binder, LocationManageActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  /**
   * The base class calls doClick only for clicks that pass its debounce.
   */
  @Override public final void doClick(View view) {
    activity.onClick(view);
  }
}
