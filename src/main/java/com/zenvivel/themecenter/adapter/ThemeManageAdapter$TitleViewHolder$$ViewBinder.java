/*
 * Does the same for TitleViewHolder: bind finds tv_title as a required view and stores it in
 * title, and unbind sets that field back to null.
 */
package com.zenvivel.themecenter.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class ThemeManageAdapter$TitleViewHolder$$ViewBinder<T extends ThemeManageAdapter.TitleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
