/*
 * Forwards each debounced click on a bound view to AboutActivity.onClick, and keeps the binder and
 * the activity it was built with.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class AboutClickListener extends DebouncingOnClickListener {
  final AboutActivity$$ViewBinder binder;
  final AboutActivity activity;
  AboutClickListener(AboutActivity$$ViewBinder binder, AboutActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }
  @Override public final void doClick(View view) {
    activity.onClick(view);
  }
}
