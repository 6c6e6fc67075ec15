/*
 * Per-cell click handler for a grid delete button: it passes the cell position to the adapter's
 * delete listener and stops the shake animation on that cell.
 */
package com.zenvivel.weather.ui.location_manage;

import android.view.View;

final class DeleteButtonClickListener implements View.OnClickListener {
  final LocationAdapter adapter;
  /**
   * Captured when getView binds the cell; the adapter replaces the listener on every bind, so the
   * position stays current.
   */
  final int position;
  final View itemView;

  DeleteButtonClickListener(LocationAdapter adapter, int position, View itemView) {
    this.adapter = adapter;
    this.position = position;
    this.itemView = itemView;
  }

  @Override public final void onClick(View v) {
    // With no listener set, the click does nothing and the cell keeps shaking.
    if (adapter.deleteListener != null) {
      adapter.deleteListener.onItemDelete(position);
      itemView.clearAnimation();
    }
  }
}
