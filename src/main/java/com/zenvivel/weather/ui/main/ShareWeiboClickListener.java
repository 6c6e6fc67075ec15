package com.zenvivel.weather.ui.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ShareWeiboClickListener extends DebouncingOnClickListener {
  final ShareFragmentDialog$$ViewBinder binder;
  final ShareFragmentDialog dialog;

  ShareWeiboClickListener(ShareFragmentDialog$$ViewBinder binder, ShareFragmentDialog dialog) {
    this.binder = binder;
    this.dialog = dialog;
  }

  @Override public final void doClick(View view) {
    dialog.onClick(view);
  }
}
