/*
 * Backs the location grid with the caller's list of LocationUIModel. getView reuses cells through
 * ViewHolder tags and draws each location's name, weather icon and info. In delete mode every cell
 * except position 0 shows its delete button and shakes. Delete clicks go through
 * DeleteButtonClickListener to deleteListener, and setDeleteMode redraws every cell. All items
 * report as disabled, so only the delete buttons react to taps.
 */
package com.zenvivel.weather.ui.location_manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.zenvivel.weather.util.WeatherIconMapper;

import java.util.List;

/**
 * Adapter for location manage grid view.
 */
public final class LocationAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private Context context;
  private boolean deleteMode;
  /**
   * Kept by reference, so adds and removes made on the same list elsewhere appear after
   * notifyDataSetChanged.
   */
  private List<LocationUIModel> locations;
  /**
   * One Animation instance is shared by every shaking cell.
   */
  private Animation shakeAnimation;
  /**
   * Package-private so DeleteButtonClickListener can read it; it is null until
   * setOnItemDeleteListener is called.
   */
  OnItemDeleteListener deleteListener;
  private Drawable defaultIcon;
  private int iconPadding;

  public static interface OnItemDeleteListener {
    void onItemDelete(int position);
  }

  public LocationAdapter(Context context, List<LocationUIModel> locations) {
    this.context = context;
    this.locations = locations;
    inflater = LayoutInflater.from(context);
    shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
    // setCompoundDrawables draws nothing without bounds, so the bounds are set here once, from the
    // drawable's minimum size.
    defaultIcon =
        context.getResources().getDrawable(R.drawable.ic_location);
    if (defaultIcon != null) {
      defaultIcon.setBounds(0, 0, defaultIcon.getMinimumWidth(),
          defaultIcon.getMinimumHeight());
    }
    // Padding between the icon and the name, used only on position 0.
    iconPadding = context.getResources()
        .getDimensionPixelSize(R.dimen.location_drawable_padding);
  }

  public void setOnItemDeleteListener(OnItemDeleteListener listener) {
    this.deleteListener = listener;
  }

  @Override public int getCount() {
    return this.locations.size();
  }

  /**
   * getItem returns null and getItemId returns 0 for every position; callers must read from the
   * locations list directly.
   */
  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public boolean areAllItemsEnabled() {
    return false;
  }

  /**
   * Every cell is disabled, so the grid ignores item clicks; only the delete button inside a cell
   * handles taps.
   */
  @Override public boolean isEnabled(int position) {
    return false;
  }

  @Override public View getView(final int position, View convertView, final ViewGroup parent) {
    ViewHolder holder;
    View itemView = convertView;
    // Views are inflated and their children looked up only when no recycled view is given;
    // recycled views carry their holder as the tag.
    if (itemView == null) {
      itemView = inflater.inflate(R.layout.item_location_manage, parent, false);
      holder = new ViewHolder();
      holder.nameView = (TextView) itemView.findViewById(R.id.location_name);
      holder.iconView = (ImageView) itemView.findViewById(R.id.location_weather_icon);
      holder.weatherInfoView =
          (TextView) itemView.findViewById(R.id.location_weather_info);
      holder.deleteButton =
          (ImageButton) itemView.findViewById(R.id.delete_location);
      itemView.setTag(holder);
    }
    holder = (ViewHolder) itemView.getTag();

    // Replaced on each bind, because a recycled view may still hold a listener for another
    // position.
    holder.deleteButton.setOnClickListener(new DeleteButtonClickListener(this, position, itemView));

    // the first location cannot be deleted
    if (deleteMode) {
      if (position != 0) {
        holder.deleteButton.setVisibility(View.VISIBLE);
        // The shake is started only when none is running, so a redraw does not restart it
        // mid-cycle.
        if (itemView.getAnimation() == null) {
          itemView.startAnimation(shakeAnimation);
        }
      } else {
        itemView.clearAnimation();
        holder.deleteButton.setVisibility(View.INVISIBLE);
      }
    } else {
      holder.deleteButton.setVisibility(View.INVISIBLE);
      itemView.clearAnimation();
    }
    // Only position 0 shows the location icon beside its name; other cells clear it because a
    // recycled view may have shown position 0 before.
    if (position != 0) {
      holder.nameView.setCompoundDrawables(null, null, null, null);
      holder.nameView.setCompoundDrawablePadding(0);
    } else {
      holder.nameView.setCompoundDrawables(defaultIcon, null, null, null);
      holder.nameView.setCompoundDrawablePadding(iconPadding);
    }
    LocationUIModel model = locations.get(position);
    holder.nameView.setText(model.name);
    // The icon is picked from the weather code; a loader sets the code to 0 when the weather is
    // unknown or not cached.
    holder.iconView.setBackgroundResource(
        WeatherIconMapper.getLargeWeatherIcon(context, model.code));
    holder.weatherInfoView.setText(model.info);
    return itemView;
  }

  /**
   * Redraws every cell at once, so buttons and shakes appear or stop on all of them.
   */
  public void setDeleteMode(boolean deleteMode) {
    this.deleteMode = deleteMode;
    notifyDataSetChanged();
  }

  public boolean isDeleteMode() {
    return this.deleteMode;
  }

  static final class ViewHolder {
    ImageButton deleteButton;
    TextView nameView;
    ImageView iconView;
    TextView weatherInfoView;
  }
}
