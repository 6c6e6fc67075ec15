/*
 * Feeds a RecyclerView with one flat list built from two sources, downloaded themes and installed
 * themes, each headed by a title row. getItemViewType maps a position to a title, downloaded or
 * installed row, and the two get methods turn a position back into a list index. onBindViewHolder
 * draws the preview, the name and a marker whose meaning depends on delete mode. Taps and long
 * presses go to ContentClickListener and ContentLongClickListener, which change the selection and
 * delete flags on the model objects and call back through OnThemeManageListener.
 */
package com.zenvivel.themecenter.adapter;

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
import java.util.Iterator;
import java.util.List;

public final class ThemeManageAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Implemented by the hosting screen. onApply fires once for each newly selected theme, and
	 * onEnterDeleteMode fires when a long press starts delete mode.
	 */
	public interface OnThemeManageListener {
		void onEnterDeleteMode();

		void onApply(ThemeInfo info);

		void onApply(InstalledTheme info);
	}

	private LayoutInflater inflater;

	private List<ThemeInfo> downloadedThemes;
	private List<InstalledTheme> installedThemes;

	private Context context;

	private boolean chineseLanguage;

	/**
	 * Package-private so that the click listener can call onApply. It must be set before rows are
	 * tapped or delete mode is entered.
	 */
	OnThemeManageListener listener;

	public final void setOnThemeManageListener(OnThemeManageListener l) {
		listener = l;
	}

	public ThemeManageAdapter(Context context,
			List<ThemeInfo> downloadedThemes,
			List<InstalledTheme> installedThemes) {
		this.downloadedThemes = downloadedThemes;
		this.installedThemes = installedThemes;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The language is checked only once here, so downloaded-theme titles keep that language
		// for the adapter's lifetime.
		chineseLanguage = LocaleUtils.currentLanguageIsZH();
	}

	/**
	 * Only the reference is swapped; the caller must call notifyDataSetChanged to redraw the list.
	 */
	public final void setDownloadedDatas(List<ThemeInfo> datas) {
		downloadedThemes = datas;
	}

	public final void setInstalledDatas(List<InstalledTheme> datas) {
		installedThemes = datas;
	}

	public final boolean isTitleView(int position) {
		return getItemViewType(position) == 0;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;

		// Downloaded and installed rows share one layout. An unknown type leaves holder null.
		switch (viewType) {
		case 0:
			holder = new TitleViewHolder(inflater.inflate(
					R.layout.setting_theme_local_item_title, parent, false));
			break;
		case 1:
		case 2:
			holder = new ContentViewHolder(inflater.inflate(
					R.layout.setting_theme_local_item, parent, false));
			break;
		}
		return holder;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);

		if (viewType == 0) {
			TitleViewHolder castedHolder = (TitleViewHolder) holder;
			// The downloaded title is always at position 0; the only other title row sits at
			// downloaded size + 1.
			if (position == 0) {
				castedHolder.title.setText(context
						.getString(R.string.downloaded_theme));
			} else {
				castedHolder.title.setText(context
						.getString(R.string.installed_theme));
			}
		} else if (viewType == 1) {
			ContentViewHolder castedHolder = (ContentViewHolder) holder;
			ThemeInfo info = getDownloadedTheme(position);
			castedHolder.previewName.setVisibility(View.VISIBLE);
			// positions 1 and 2 show the two built-in default themes
			if (position == 1 || position == 2) {
				castedHolder.previewName
						.setText(position == 1 ? context
								.getString(R.string.setting_theme_default_theme_black)
								: context
										.getString(R.string.setting_theme_default_theme_white));
				Picasso.with(context)
						.load(position == 1 ? R.drawable.widget_theme_default_preview
								: R.drawable.widget_theme_default_two_preview)
						.into(castedHolder.preview);
			} else {
				castedHolder.previewName
						.setText(chineseLanguage ? info.chineseTitle
								: info.englishTitle);
				Picasso.with(context).load(new File(info.previewPath))
						.into(castedHolder.preview);
			}

			if (!deleteMode) {
				if (info.selected) {
					Picasso.with(context).load(R.drawable.setting_theme_select)
							.into(castedHolder.selected);
				} else {
					castedHolder.selected.setImageDrawable(null);
				}
			} else {
				if (info.deleteMarked) {
					Picasso.with(context)
							.load(R.drawable.setting_theme_delete_selected)
							.into(castedHolder.selected);
				} else {
					// The built-in themes at positions 1 and 2 show no empty delete box.
					if (position == 1 || position == 2) {
						castedHolder.selected.setImageDrawable(null);
					} else {
						Picasso.with(context)
								.load(R.drawable.setting_theme_delete_unselected)
								.into(castedHolder.selected);
					}
				}
			}
		} else if (viewType == 2) {
			ContentViewHolder castedHolder = (ContentViewHolder) holder;
			InstalledTheme info = getInstalledTheme(position);
			Picasso.with(context).load(new File(info.getPreviewPath()))
					.into(castedHolder.preview);
			castedHolder.previewName.setText(info.getTitle());
			castedHolder.previewName.setVisibility(View.VISIBLE);
			if (!deleteMode) {
				if (info.isSelected()) {
					Picasso.with(context).load(R.drawable.setting_theme_select)
							.into(castedHolder.selected);
				} else {
					castedHolder.selected.setImageDrawable(null);
				}
			} else {
				// The click listener never marks installed themes for deletion, so delete mode
				// hides their marker.
				castedHolder.selected.setImageDrawable(null);
			}
		}
	}

	@Override
	public final int getItemCount() {
		// The two extra rows are the section titles; for example, 3 downloaded and 2 installed
		// themes give 7 rows.
		return downloadedThemes.size() + installedThemes.size() + 2;
	}

	// 0: section title, 1: downloaded theme, 2: installed theme
	@Override
	public final int getItemViewType(int position) {
		// With 3 downloaded and 2 installed themes, positions 0 and 4 are titles, 1 to 3 are
		// downloaded and 5 to 6 are installed. Any later position falls back to the default type
		// 0.
		if (position == 0 || position == downloadedThemes.size() + 1) {
			return 0;
		} else if (position < downloadedThemes.size() + 1) {
			return 1;
		} else if (position < downloadedThemes.size() + installedThemes.size()
				+ 2) {
			return 2;
		}
		return super.getItemViewType(position);
	}

	final ThemeInfo getDownloadedTheme(int position) {
		// Skips the first title row, so position 1 maps to index 0.
		return downloadedThemes.get(position - 1);
	}

	final InstalledTheme getInstalledTheme(int position) {
		// Skips both title rows and the downloaded block; with 3 downloaded themes, position 5
		// maps to index 5 - 3 - 2 = 0.
		return installedThemes.get(position - downloadedThemes.size() - 2);
	}

	/**
	 * Non-static so that its listeners can receive the enclosing adapter through
	 * ThemeManageAdapter.this.
	 */
	class ContentViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.iv_preview_image)
		ImageView preview;
		@Bind(R.id.iv_selected)
		ImageView selected;
		@Bind(R.id.tv_preview_name)
		TextView previewName;

		public ContentViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
			view.setOnClickListener(new ContentClickListener(this,
					ThemeManageAdapter.this));
			view.setOnLongClickListener(new ContentLongClickListener(this,
					ThemeManageAdapter.this));
		}
	}

	static class TitleViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.tv_title)
		TextView title;

		public TitleViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Unselects every theme in both lists, so the theme the click listener marks right afterwards
	 * is the only one selected.
	 */
	final void clearSelection() {
		Iterator<ThemeInfo> downloadedIterator = downloadedThemes.iterator();

		while (downloadedIterator.hasNext()) {
			ThemeInfo themeInfo = downloadedIterator.next();
			themeInfo.selected = false;
		}

		for (InstalledTheme installedThemeInfo : installedThemes) {
			installedThemeInfo.setIsSelected(false);
		}
	}

	private boolean deleteMode;

	/**
	 * Does nothing when the mode is unchanged. Leaving clears every delete mark so that the next
	 * entry starts empty, while entering notifies the listener before the flag changes. In both
	 * cases the whole list redraws to swap the markers.
	 */
	public final void setIsDeleteMode(boolean mode) {
		if (mode != deleteMode) {

			// clear all mark while exit delete mode
			if (!mode) {
				Iterator<ThemeInfo> iterator = downloadedThemes.iterator();
				while (iterator.hasNext()) {
					ThemeInfo downloadedThemeInfo = iterator.next();
					downloadedThemeInfo.deleteMarked = false;
				}
			} else {
				// enter delete mode
				listener.onEnterDeleteMode();
			}

			deleteMode = mode;
			notifyDataSetChanged();
		}
	}

	public final boolean isDeleteMode() {
		return deleteMode;
	}
}
