/*
 * Butter Knife binder for ThemeConfigureActivity: bind finds the required recycler_view in the
 * activity's content and stores it in mRecyclerView, and unbind clears that field;
 * setupRecyclerView triggers the binding, so setContentView must already have run.
 */
package com.zenvivel.weather.theme_widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class ThemeConfigureActivity$$ViewBinder<T extends ThemeConfigureActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(final T target) {
    target.mRecyclerView = null;
  }
}
