/*
 * Wires a ContentViewHolder to its layout: bind finds the preview image, the selection marker and
 * the name text by id, casts them and stores them in the holder's fields, and unbind sets those
 * fields back to null. findRequiredView throws when an id is missing from the layout, naming the
 * quoted field in its message.
 */
package com.zenvivel.themecenter.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class ThemeManageAdapter$ContentViewHolder$$ViewBinder<T extends ThemeManageAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_preview_image, "field 'preview'");
    target.preview = finder.castView(view, R.id.iv_preview_image, "field 'preview'");
    view = finder.findRequiredView(source, R.id.iv_selected, "field 'selected'");
    target.selected = finder.castView(view, R.id.iv_selected, "field 'selected'");
    view = finder.findRequiredView(source, R.id.tv_preview_name, "field 'previewName'");
    target.previewName = finder.castView(view, R.id.tv_preview_name, "field 'previewName'");
  }

  @Override public void unbind(T target) {
    target.preview = null;
    target.selected = null;
    target.previewName = null;
  }
}
