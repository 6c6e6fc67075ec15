/*
 * ButterKnife binder for LocationManageActivity: bind finds the grid view and the add-location
 * holder in the source, stores them in the activity fields, and wires the holder's click handler.
 * unbind clears those two fields.
 */
package com.zenvivel.weather.ui.location_manage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class LocationManageActivity$$ViewBinder<T extends LocationManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is missing, with the quoted text naming the field.
    target.mGridView = finder.castView((View) finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'"), R.id.grid_view, "field 'mGridView'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.add_location_holder, "field 'mAddLocationHolder' and method 'onClick'");
    target.mAddLocationHolder = finder.castView(view, R.id.add_location_holder, "field 'mAddLocationHolder'");
    // Clicks pass through LocationManageClickListener, which debounces them and then calls the
    // activity's onClick.
    view.setOnClickListener(new LocationManageClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listener stays attached to the view.
    target.mGridView = null;
    target.mAddLocationHolder = null;
  }
}
