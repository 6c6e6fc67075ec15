/*
 * A long press on a theme row switches the adapter into delete mode and consumes the event. On a
 * title row, or when delete mode is already on, it returns false and the press is not consumed.
 */
package com.zenvivel.themecenter.adapter;

import android.view.View;

final class ContentLongClickListener implements View.OnLongClickListener {

  final ThemeManageAdapter.ContentViewHolder holder;
  final ThemeManageAdapter adapter;

  ContentLongClickListener(ThemeManageAdapter.ContentViewHolder holder, ThemeManageAdapter adapter) {
    this.holder = holder;
    this.adapter = adapter;
  }

  @Override
  public final boolean onLongClick(View view) {
    // titles don't start delete mode
    if (holder.getItemViewType() == 0) {
      return false;
    }

    if (adapter.isDeleteMode()) {
       return false;
    } else {
      adapter.setIsDeleteMode(true);
      return true;
    }
  }
}
