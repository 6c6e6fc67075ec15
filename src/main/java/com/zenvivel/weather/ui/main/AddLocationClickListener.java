package com.zenvivel.weather.ui.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class AddLocationClickListener extends DebouncingOnClickListener {
  final LocatingErrorDialogFragment$$ViewBinder binder;
  final LocatingErrorDialogFragment fragment;

  AddLocationClickListener(LocatingErrorDialogFragment$$ViewBinder binder, LocatingErrorDialogFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public final void doClick(View view) {
    fragment.onClick(view);
  }
}
