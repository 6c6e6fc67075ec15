/*
 * Routes clicks to the held LocatingErrorDialogFragment's onClick, passing the clicked view
 * through. Butter Knife's DebouncingOnClickListener calls doClick and drops clicks that follow too
 * closely.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
final class RetryClickListener extends DebouncingOnClickListener {
  final LocatingErrorDialogFragment$$ViewBinder binder;
  final LocatingErrorDialogFragment fragment;

  RetryClickListener(LocatingErrorDialogFragment$$ViewBinder binder,
      LocatingErrorDialogFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public final void doClick(View view) {
    fragment.onClick(view);
  }
}
