/*
 * Feeds a RecyclerView grid of themes. Positions first cover the downloaded ThemeInfo list and
 * then the installed InstalledTheme list, and view type 1 or 2 tells which list a position belongs
 * to. Both types reuse one item layout and ContentViewHolder. Clicks reach onItemClick, which
 * moves the single selection mark and redraws. The lists are held by reference, so the owning
 * activity can refill them in place and then notify.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvivel.themecenter.loader.LocaleUtils;
import com.zenvivel.themecenter.model.InstalledTheme;
import com.zenvivel.themecenter.model.ThemeInfo;
import com.zenvivel.weather.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public final class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  
  /**
   * Holder shared by both view types; its views are bound before anything reads them, and each
   * holder installs a ThemeClickListener that is given both the holder and this adapter.
   */
  class ContentViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.iv_preview_image) ImageView preview;
    @Bind(R.id.iv_selected) ImageView selected;
    @Bind(R.id.tv_preview_name) TextView previewName;

    public ContentViewHolder(final View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(new ThemeClickListener(this, ThemeAdapter.this));
    }
  }

  private LayoutInflater inflater;
  private Context context;
  /**
   * Read once at construction, so titles keep the language that was current when the adapter was
   * built.
   */
  private boolean chineseLocale;
  private List<ThemeInfo> downloadedThemes;
  private List<InstalledTheme> installedThemes;

  public ThemeAdapter(final Context context, final List<ThemeInfo> downloadedThemes,
      final List<InstalledTheme> installedThemes) {
    this.downloadedThemes = downloadedThemes;
    this.installedThemes = installedThemes;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.chineseLocale = LocaleUtils.currentLanguageIsZH();
  }
  
  public final void setDownloadedDatas(List<ThemeInfo> downloadedThemes) {
    this.downloadedThemes = downloadedThemes;
  }
  
  public final void setInstalledDatas(List<InstalledTheme> installedThemes) {
    this.installedThemes = installedThemes;
  }

  /**
   * getItemViewType returns 1 or 2 for every position below getItemCount, so these are the only
   * cases reached.
   */
  @Override public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
      final int viewType) {
    RecyclerView.ViewHolder holder = null;
    switch (viewType) {
      case 1:
        holder =
            new ContentViewHolder(this.inflater.inflate(R.layout.setting_theme_local_item, parent,
                false));
        break;
      case 2:
        holder =
            new ContentViewHolder(this.inflater.inflate(R.layout.setting_theme_local_item, parent,
                false));
        break;
      default:
        // do nothing
    }
    return holder;
  }

  @Override public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
    final int type = getItemViewType(i);
    if (type == 1) {
      ContentViewHolder holder1 = ((ContentViewHolder) holder);
      ThemeInfo item = getDownloadedItem(i);
      holder1.previewName.setVisibility(View.VISIBLE);
      // Positions 0 and 1 are drawn as the black and white defaults from bundled strings and
      // drawables, and the item's titles and preview path are ignored; for example, i = 1 shows
      // the white name and the second default preview.
      if (i <= 1) {
        holder1.previewName.setText(i == 0 ?
            this.context.getString(R.string.setting_theme_default_theme_black) :
            this.context.getString(R.string.setting_theme_default_theme_white));
        Picasso.with(this.context)
            .load(i == 0 ? R.drawable.widget_theme_default_preview
                : R.drawable.widget_theme_default_two_preview)
            .into(holder1.preview);
      } else {
        holder1.previewName.setText(this.chineseLocale ? item.chineseTitle : item.englishTitle);
        Picasso.with(this.context).load(new File(item.previewPath)).into(holder1.preview);
      }
      // The mark is cleared explicitly because a recycled holder may still show it from the item
      // it displayed before.
      if (item.selected) {
        Picasso.with(this.context).load(R.drawable.setting_theme_select).into(holder1.selected);
      } else {
        holder1.selected.setImageDrawable(null);
      }
    } else if (type == 2) {
      ContentViewHolder holder2 = (ContentViewHolder) holder;
      // getInstalledItem subtracts the downloaded count, so with 5 downloaded themes, position 7
      // reads installed index 2.
      InstalledTheme installedTheme = getInstalledItem(i);
      Picasso.with(this.context)
          .load(new File(installedTheme.getPreviewPath()))
          .into(holder2.preview);
      holder2.previewName.setText(installedTheme.getTitle());
      holder2.previewName.setVisibility(View.VISIBLE);
      if (installedTheme.isSelected()) {
        Picasso.with(this.context).load(R.drawable.setting_theme_select).into(holder2.selected);
      } else {
        holder2.selected.setImageDrawable(null);
      }
    }
  }

  @Override public final int getItemCount() {
    // Both lists must be non-null; this total is the range that getItemViewType splits into the
    // two types.
    return downloadedThemes.size() + installedThemes.size();
  }

  /**
   * Example with 4 downloaded and 3 installed themes: positions 0 to 3 give type 1, and positions
   * 4 to 6 give type 2.
   */
  @Override public final int getItemViewType(final int position) {
    return position < downloadedThemes.size() ? 1 :
        position < downloadedThemes.size() + installedThemes.size() ? 2 :
            super.getItemViewType(position);
  }

  final ThemeInfo getDownloadedItem(final int position) {
    return downloadedThemes.get(position);
  }
  
  final InstalledTheme getInstalledItem(final int position) {
    return installedThemes.get(position - downloadedThemes.size());
  }

  /**
   * Clears the flag on every item in both lists, so at most one item is selected after onItemClick
   * marks the new one.
   */
  final void clearSelections() {
    for (ThemeInfo item : downloadedThemes) {
      item.selected = false;
    }
    for (InstalledTheme item : installedThemes) {
      item.setIsSelected(false);
    }
  }

  // Selects the clicked item only, unless it is already selected
  final void onItemClick(final int viewType, final int position) {
    // Any view type other than 2 is treated as a downloaded item.
    if (viewType == 2) {
      InstalledTheme installedTheme = getInstalledItem(position);
      if (installedTheme.isSelected()) {
        return;
      }
      clearSelections();
      installedTheme.setIsSelected(true);
    } else {
      ThemeInfo item = getDownloadedItem(position);
      if (item.selected) {
        return;
      }
      clearSelections();
      item.selected = true;
    }
    // A full refresh redraws both the old and the new selected cells, because the old position is
    // not tracked.
    notifyDataSetChanged();
  }
}
