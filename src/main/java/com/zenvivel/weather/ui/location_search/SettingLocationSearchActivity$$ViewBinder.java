/*
 * Binds the activity's views by id and wires the error text's click to the activity. bind looks up
 * each required view, casts it to its field's type and stores it. The error text also gets a
 * BinderClickListener, which forwards to onClick. unbind clears the same six fields.
 */
package com.zenvivel.weather.ui.location_search;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class SettingLocationSearchActivity$$ViewBinder<T extends SettingLocationSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with a message naming the field when the id is missing, so every id
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.city_input, "field 'mCityInput'");
    target.mCityInput = finder.castView(view, R.id.city_input, "field 'mCityInput'");
    view = finder.findRequiredView(source, R.id.city_grid, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.city_grid, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.fetch_error, "field 'mFetchLocationError' and method 'onClick'");
    target.mFetchLocationError = finder.castView(view, R.id.fetch_error, "field 'mFetchLocationError'");
    // The listener receives both the binder and the target; only the target is used, to forward
    // the click.
    view.setOnClickListener(new BinderClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mCityInput = null;
    target.mGridView = null;
    target.mTitle = null;
    target.mProgressBar = null;
    target.mFetchLocationError = null;
  }
}
