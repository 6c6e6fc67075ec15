/*
 * Lists location search results in a RecyclerView in two modes. It starts with the short list plus
 * a trailing "more" row. Tapping that row sets isEmpty, which switches every position to the full
 * list, and tells the expand listener so the dialog can grow. If the short list is empty, the full
 * list is shown from the start; if both lists are the same size, no "more" row is added. Taps on
 * ordinary rows pass the location at that position to the item click listener.
 */
package com.zenvivel.weather.ui.location_search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;

import java.util.List;

public final class LocationResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<? extends ILocation> locations;
    private List<? extends ILocation> moreLocations;
    private OnItemClickListener itemClickListener;
    private OnExpandListener expandListener;
    /**
     * True when rows come from moreLocations. It is set at construction when locations is empty,
     * and later by a tap on the "more" row.
     */
    private boolean isEmpty;
    private final int TYPE_ITEM = 0;
    private final int TYPE_MORE = 1;
    /**
     * Set once in the constructor from sizes only: equal sizes mean the short list already shows
     * everything, so no "more" row is counted.
     */
    private boolean isComplete;

    public LocationResultAdapter(Context context, List<? extends ILocation> locations, List<? extends ILocation> moreLocations) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.locations = locations;
        this.moreLocations = moreLocations;
        this.isEmpty = this.locations.size() == 0;
        this.isComplete = this.locations.size() == this.moreLocations.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // 只有在返回结果不为空时才显示更多
        if (!isEmpty && position == locations.size()) {
            // Example: with 3 short results, position 3 is the "more" row; once isEmpty is true,
            // no position is.
            return TYPE_MORE;
        }
        return TYPE_ITEM;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_MORE) {
            vh = new MoreHolder(inflater.inflate(
                    R.layout.item_location_result_more, parent, false));
        } else {
            vh = new ItemHolder(inflater.inflate(
                    R.layout.item_location_result, parent, false));
        }
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The "more" row has no text to bind.
        if (getItemViewType(position) == TYPE_MORE) return;
        ItemHolder itemHolder = ((ItemHolder) holder);
        if (isEmpty) {
            // Once expanded, positions index the full list, so the same position can show a
            // different location than before.
            itemHolder.textView.setText(formatLocation(moreLocations.get(position)));
        } else {
            itemHolder.textView.setText(formatLocation(locations.get(position)));
        }
    }

    @Override
    public final int getItemCount() {
        // Example: 3 short and 10 full results give 4 rows (3 plus "more"), and 10 after
        // expanding. 0 short results give 10 from the start. 5 and 5 give 5 rows with no "more"
        // row.
        return isEmpty ? moreLocations.size() : isComplete ? locations.size() : locations.size() + 1;
    }

    /**
     * Joins the non-null name parts, most local first and country last, with commas. When country
     * is null, the trailing comma is removed. Example: name "A", city "B" and the rest null give
     * "A,B". If every part is null, the fixed text "something wrong" is returned.
     */
    private static String formatLocation(ILocation location) {
        StringBuilder builder = new StringBuilder();
        if (location.getLocalizedName() != null) {
            builder.append(location.getLocalizedName()).append(",");
        }
        if (location.getDistrict() != null) {
            builder.append(location.getDistrict()).append(",");
        }
        if (location.getCity() != null) {
            builder.append(location.getCity()).append(",");
        }
        if (location.getProvince() != null) {
            builder.append(location.getProvince()).append(",");
        }
        if (location.getCountry() != null) {
            builder.append(location.getCountry());
        } else if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ',') {
            builder.deleteCharAt(builder.length() - 1);
        }
        if (builder.length() == 0) {
            return "something wrong";
        }
        return builder.toString();
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setOnExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    interface OnItemClickListener {
        void onItemClicked(ILocation location);
    }

    public interface OnExpandListener {
        void onExpand();
    }

    class ClickableHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ClickableHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both listeners are called without null checks, so they must be set before rows can
            // be tapped. The switch to the full list happens before the expand listener runs.
            if (getItemViewType() == TYPE_MORE) {
                isEmpty = true;
                notifyDataSetChanged();
                expandListener.onExpand();
            } else if (getAdapterPosition() >= 0) {
                itemClickListener.onItemClicked(isEmpty ? moreLocations.get(getAdapterPosition())
                        : locations.get(getAdapterPosition()));
            }
        }
    }

    final class ItemHolder extends ClickableHolder {
        TextView textView;

        public ItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    final class MoreHolder extends ClickableHolder {
        public MoreHolder(View itemView) {
            super(itemView);
        }
    }
}
