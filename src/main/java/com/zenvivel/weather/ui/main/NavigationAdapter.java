package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.weather.R;

/**
 * The drawer's rows: one title with its icon each. A tap reports the row's position.
 */
final class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ItemHolder> {
    private final LayoutInflater inflater;
    private final String[] titles;
    private final int[] icons;
    private OnItemClickListener listener;

    NavigationAdapter(Context context, String[] titles, int[] icons) {
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.icons = icons;
    }

    final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.item_navigation, parent, false));
    }

    @Override
    public final void onBindViewHolder(ItemHolder holder, int position) {
        holder.textView.setText(titles[position]);
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
    }

    @Override
    public final int getItemCount() {
        return titles.length;
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    final class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView textView;

        ItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
