package com.zenvivel.weather.ui.other;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mVersion = finder.castView(finder.findRequiredView(source, R.id.version, "field 'mVersion'"), R.id.version, "field 'mVersion'");
    view = finder.findRequiredView(source, R.id.about_rate, "field 'mRate' and method 'onClick'");
    target.mRate = view;
    view.setOnClickListener(new AboutClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.mVersion = null;
    target.mRate = null;
  }
}
