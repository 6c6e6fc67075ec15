/*
 * Builds a vertical RecyclerView list whose NavigationAdapter receives the title strings from the
 * navigation_items array and the icon resources below. Item clicks are handed to a
 * NavigationItemClickListener built around this fragment. The host context must implement
 * NavigationListener, and the fragment holds that reference only while it is attached.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class NavigationFragment extends Fragment {

    @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
    private String[] titles;
    private NavigationAdapter adapter;
    /**
     * Five drawable ids, passed to the adapter together with the titles array.
     */
    private int[] icons = {
            R.drawable.ic_add_location,
            R.drawable.ic_setting_location,
            R.drawable.ic_setting,
            R.drawable.ic_feedback,
            R.drawable.ic_about
    };

    NavigationListener listener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement NavigationListener.
        listener = (NavigationListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep the host after detaching; the field is null until
        // the next attach.
        listener = null;
    }

    public interface NavigationListener {
        void onLocationClick();
        void onSettingClick();
        void onFeedbackClick();
        void onAboutClick();
        void onAddLocationClick();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_weather_navigation, container, false);
        // Must run before mRecyclerView is used, because the field is null until it is bound.
        ButterKnife.bind(this, v);
        titles = getContext().getResources().getStringArray(R.array.navigation_items);
        adapter = new NavigationAdapter(getContext(), titles, icons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NavigationItemClickListener(this));
        return v;
    }
}
