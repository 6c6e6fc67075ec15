/*
 * Handles taps on rows of ThemeManageAdapter, branching on the holder's view type (0 title, 1
 * downloaded, 2 installed) and on the adapter's delete mode. In delete mode a tap toggles the
 * delete mark of a downloaded theme. Otherwise it clears every selection, selects the tapped
 * theme, reports it through the adapter's listener and redraws the list.
 */
package com.zenvivel.themecenter.adapter;

import android.view.View;

import com.zenvivel.themecenter.model.InstalledTheme;
import com.zenvivel.themecenter.model.ThemeInfo;

final class ContentClickListener implements View.OnClickListener {

  final ThemeManageAdapter.ContentViewHolder holder;
  final ThemeManageAdapter adapter;

  ContentClickListener(ThemeManageAdapter.ContentViewHolder holder, ThemeManageAdapter adapter) {
    this.holder = holder;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view) {
    int viewType = holder.getItemViewType();

    // titles are not clickable
    if (viewType == 0) {
      return;
    }

    // getAdapterPosition returns -1 (NO_POSITION) while a layout is pending, which is why the
    // position >= 0 checks below exist.
    int position = holder.getAdapterPosition();

    if (adapter.isDeleteMode()) {
      if (viewType != 2 && position >= 0) {
        // only downloaded theme can be deleted
        System.out.println("weather_size position " + position);
          ThemeInfo info = adapter.getDownloadedTheme(position);
          // themes of type 11 can't be marked for deletion
          if (info.themeType != 11) {
            info.deleteMarked = !info.deleteMarked;
            adapter.notifyDataSetChanged();
          }
      }
    } else {
      if (position >= 0) {
        // apply new selected
        if (viewType == 2) {
          InstalledTheme info = adapter.getInstalledTheme(position);

          // Tapping the theme that is already selected returns early, so onApply is not repeated
          // and the list is not redrawn.
          if (info.isSelected()) {
            return;
          }

          adapter.clearSelection();

          info.setIsSelected(true);

          adapter.listener.onApply(info);

        } else {
          ThemeInfo info = adapter.getDownloadedTheme(position);

          if (info.selected) {
            return;
          }

          adapter.clearSelection();

          info.selected = true;

          adapter.listener.onApply(info);
        }

        adapter.notifyDataSetChanged();
      }
    }
  }
}
