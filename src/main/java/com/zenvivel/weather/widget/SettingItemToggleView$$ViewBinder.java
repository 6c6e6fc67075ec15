/*
 * ButterKnife binder for SettingItemToggleView. bind finds the title TextView and the
 * toggle_button ToggleButton inside source, casts each to its field's type and assigns it to the
 * target. A missing view or wrong type makes findRequiredView or castView fail, quoting the field
 * name. unbind nulls both fields.
 */
package com.zenvivel.weather.widget;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class SettingItemToggleView$$ViewBinder<T extends com.zenvivel.weather.widget.SettingItemToggleView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.toggle_button, "field 'mToggleButton'");
    target.mToggleButton = (ToggleButton) finder.castView(view, R.id.toggle_button, "field 'mToggleButton'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mToggleButton = null;
  }
}
