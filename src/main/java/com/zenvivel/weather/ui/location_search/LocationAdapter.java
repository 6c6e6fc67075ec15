/*
 * Backs the hot-location grid. setLocations swaps in the response's list and a language flag, then
 * refreshes the grid. getView labels each cell with a name in the chosen language, and getItem
 * converts a tapped entry into an ILocation using the same flag.
 */
package com.zenvivel.weather.ui.location_search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocationResultParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of hot location grid.
 * 热门城市适配器
 */
final class LocationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns 0 and the grid shows no cells until the first response
     * arrives.
     */
    private List<HotLocationResultGson.HotsListEntity> hotLocations = new ArrayList<>();
    /**
     * True when English names are wanted. It is set by setLocations and used both for cell labels
     * and for the ILocation built in getItem.
     */
    private boolean isEnglish;

    public LocationAdapter(Context context) {
        this.context = context;
    }

    public final void setLocations(HotLocationResultGson hotLocationResultGson, boolean language) {
        this.hotLocations = hotLocationResultGson.getHots_list();
        isEnglish = language;
        notifyDataSetChanged();
    }

    @Override public final int getCount() {
        return hotLocations.size();
    }

    @Override public final Object getItem(int i) {
        HotLocationResultGson.HotsListEntity hotsListEntity = hotLocations.get(i);
        // The conversion runs at call time, so the result follows the flag from the most recent
        // setLocations.
        return LocationResultParser.transformFromHotLocation(hotsListEntity, isEnglish);
    }

    @Override public final long getItemId(int i) {
        // Every position reports id 0, so items cannot be told apart by id.
        return 0;
    }

    @Override public final View getView(int i, View convertView, ViewGroup viewGroup) {
        View result = convertView;
        // A recycled cell is reused when one is given; the layout's root must be a TextView for
        // the cast below.
        if (result == null) {
            result = LayoutInflater.from(context).inflate(R.layout.item_location, viewGroup, false);
        }
        TextView view = (TextView) result;
        // Stays as the label when no city, province or country entry matches the wanted language.
        String cityName = "UN_KNOW";
        HotLocationResultGson.HotsListEntity hotsListEntity = hotLocations.get(i);
        List<HotLocationResultGson.HotsListEntity.TextEntity> city = hotsListEntity.getCity();
        // The labeled block lets a single break leave all three loops at the first match. Example:
        // with isEnglish true, city entries [Chinese, English] give the second city text. If only
        // country has an English entry, the country name is shown.
        ex:
        {
            // Take the first name in the wanted language: city, then province, then country
            for (int j = 0; j < city.size(); j++) {
                HotLocationResultGson.HotsListEntity.TextEntity textEntity = city.get(j);
                // The match compares the flag with the entry's language test, so with isEnglish
                // false the first entry whose language is not English is taken.
                if (isEnglish == AppUtils.isEnglishCode(textEntity.getLanguage())) {
                    cityName = textEntity.getText();
                    break ex;
                }
            }

            List<HotLocationResultGson.HotsListEntity.TextEntity> province = hotsListEntity.getProvince();
            for (int j = 0; j < province.size(); j++) {
                HotLocationResultGson.HotsListEntity.TextEntity textEntity = province.get(j);
                if (isEnglish == AppUtils.isEnglishCode(textEntity.getLanguage())) {
                    cityName = textEntity.getText();
                    break ex;
                }
            }

            List<HotLocationResultGson.HotsListEntity.TextEntity> country = hotsListEntity.getCountry();
            for (int j = 0; j < country.size(); j++) {
                HotLocationResultGson.HotsListEntity.TextEntity textEntity = country.get(j);
                if (isEnglish == AppUtils.isEnglishCode(textEntity.getLanguage())) {
                    cityName = textEntity.getText();
                    break ex;
                }
            }
        }
        view.setText(cityName);
        return result;
    }
}
