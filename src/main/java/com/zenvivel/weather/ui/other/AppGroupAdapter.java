/*
 * Shows apps grouped by a leading character, with one list row per character and a four-column
 * grid of app tiles in each row. The constructor copies the map's keys into a list sorted by
 * CharacterComparator, so row positions follow that order and '*' comes last. getView rebuilds a
 * row's grid on every bind. It fills each tile with the app's name, an icon that Picasso loads
 * from a file path, and a click listener. That listener reports the app's package name through the
 * listener set with setOnPackageClickListener.
 */
package com.zenvivel.weather.ui.other;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class AppGroupAdapter extends BaseAdapter {
    /**
     * Must be set before any tile is clicked, because PackageItemClickListener calls it without a
     * null check.
     */
    OnPackageClickListener packageClickListener;
    Map<Character, List<AppInfo>> groupedApps;
    private LayoutInflater inflater;
    private List<Character> characters;
    private Context context;

    public final void setOnPackageClickListener(OnPackageClickListener onPackageClickListener) {
        this.packageClickListener = onPackageClickListener;
    }

    @SuppressWarnings("WeakerAccess")
    public AppGroupAdapter(Context context, Map<Character, List<AppInfo>> map) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groupedApps = map;
        // Row order comes from this sorted list, not from the map; the map is only used to look up
        // each row's apps.
        this.characters = new ArrayList<>(map.keySet());
        Collections.sort(this.characters, new CharacterComparator(this));
    }

    public final int getCount() {
        return this.characters.size();
    }

    /**
     * Rows are addressed by position in the sorted character list, so no item object or id is
     * exposed.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.label);
            viewHolder.gridLayout = (GridLayout) convertView.findViewById(R.id.gridLayout);
            viewHolder.gridLayout.setColumnCount(4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Character character = this.characters.get(position);
        viewHolder.label.setText(character.toString());
        List<AppInfo> appInfoList = this.groupedApps.get(character);
        // A recycled row still holds the previous group's tiles, so they are dropped and one fresh
        // tile is inflated per app. A group of 6 apps gives 6 children, laid out as grid rows of 4
        // and 2.
        viewHolder.gridLayout.removeAllViews();
        for (position = 0; position < appInfoList.size(); position++) {
            View itemView = this.inflater.inflate(R.layout.item_application, viewHolder.gridLayout, false);
            itemView.setLayoutParams(new GridLayout.LayoutParams());
            viewHolder.gridLayout.addView(itemView);
        }

        for (position = 0; position < appInfoList.size(); position++) {
            AppInfo info = appInfoList.get(position);
            View view = viewHolder.gridLayout.getChildAt(position);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new PackageItemClickListener(this, info));
            TextView view2 = (TextView) view.findViewById(R.id.name);
            ImageView view3 = (ImageView) view.findViewById(R.id.icon);
            view2.setText(info.getName());
            Picasso.with(context).load(new File(info.getIconPath())).into(view3);
        }

        return convertView;
    }

    /**
     * Returns -1 when no group has that character, since this is a plain List.indexOf.
     */
    public final int getCharacterPosition(char character) {
        return this.characters.indexOf(character);
    }

    static final class ViewHolder {
        GridLayout gridLayout;
        TextView label;
    }

    interface OnPackageClickListener {
        void onPackageClicked(String packageName);
    }
}
