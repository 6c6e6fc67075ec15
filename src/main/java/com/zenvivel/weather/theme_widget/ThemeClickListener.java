/*
 * Forwards a click on a theme list item to ThemeAdapter.onItemClick with the holder's view type
 * and adapter position.
 */
package com.zenvivel.weather.theme_widget;

import android.view.View;

final class ThemeClickListener implements View.OnClickListener {

    final ThemeAdapter.ContentViewHolder holder;
    final ThemeAdapter adapter;

    ThemeClickListener(ThemeAdapter.ContentViewHolder holder, ThemeAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int type = holder.getItemViewType();
        int position = holder.getAdapterPosition();
        // A negative position means the holder no longer maps to an adapter item, so the click is
        // dropped.
        if (position < 0) {
            return;
        }
        adapter.onItemClick(type, position);
    }
}
