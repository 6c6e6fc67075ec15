/*
 * ButterKnife binder for SettingItemIntoView. bind looks up the title and subtitle views by id
 * inside source and assigns them to the target's fields. Each lookup fails through
 * findRequiredView or castView if the view is missing or of the wrong type, quoting the field
 * name. unbind clears both fields.
 */
package com.zenvivel.weather.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class SettingItemIntoView$$ViewBinder<T extends com.zenvivel.weather.widget.SettingItemIntoView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
    target.mSubtitle = (TextView) finder.castView(view, R.id.subtitle, "field 'mSubtitle'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mSubtitle = null;
  }
}
