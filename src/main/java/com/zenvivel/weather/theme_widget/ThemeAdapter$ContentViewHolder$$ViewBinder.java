/*
 * Butter Knife binder for ThemeAdapter.ContentViewHolder: bind looks up three required views by id
 * in the item layout and casts them into the holder's fields, and unbind sets those fields back to
 * null.
 */
package com.zenvivel.weather.theme_widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class ThemeAdapter$ContentViewHolder$$ViewBinder<T extends ThemeAdapter.ContentViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the layout lacks the id, so the layout
    // ids and the holder's fields must stay in step.
    view = finder.findRequiredView(source, R.id.iv_preview_image, "field 'preview'");
    target.preview = finder.castView(view, R.id.iv_preview_image, "field 'preview'");
    view = finder.findRequiredView(source, R.id.iv_selected, "field 'selected'");
    target.selected = finder.castView(view, R.id.iv_selected, "field 'selected'");
    view = finder.findRequiredView(source, R.id.tv_preview_name, "field 'previewName'");
    target.previewName = finder.castView(view, R.id.tv_preview_name, "field 'previewName'");
  }

  @Override public void unbind(final T target) {
    target.preview = null;
    target.selected = null;
    target.previewName = null;
  }
}
