/*
 * A dialog fragment that lists search results and reports the chosen one to its host activity.
 * newInstance stores the short and full lists as parcelable arguments, and onCreate reads them
 * back. onCreateDialog builds a title-less dialog around a RecyclerView with a
 * LocationResultAdapter, sized to fit the visible rows. A row tap goes through
 * ResultItemClickListener to the activity and closes the dialog. The "more" row goes through
 * ResultExpandListener, which enlarges the dialog.
 */
package com.zenvivel.weather.ui.location_search;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.widget.LineItemDecoration;

import java.util.ArrayList;
import java.util.List;

public final class LocationResultDialog extends DialogFragment {

    /**
     * Read in onCreate from the arguments that newInstance sets, so a dialog the system recreates
     * keeps them.
     */
    List<ILocation> shortList;
    List<ILocation> fullList;
    /**
     * Set in onAttach by casting the host activity, so the host must implement
     * OnLocationSelectedListener or attaching throws ClassCastException.
     */
    OnLocationSelectedListener listener;

    public static LocationResultDialog newInstance(List<ILocation> shortList,
            List<ILocation> fullList) {
        LocationResultDialog fragment = new LocationResultDialog();
        Bundle args = new Bundle();
        // The raw ArrayList lets an ILocation list pass as a parcelable list; each element must be
        // Parcelable when the bundle is written.
        args.putParcelableArrayList("shortList", new ArrayList(shortList));
        args.putParcelableArrayList("fullList", new ArrayList(fullList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.listener = (OnLocationSelectedListener) activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shortList = (List) getArguments().getParcelableArrayList("shortList");
        fullList = (List) getArguments().getParcelableArrayList("fullList");
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = new Dialog(getContext());
        // Android requires requestWindowFeature before any content is set, so this has to come
        // before setContentView.
        result.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(getContext()).inflate(
                R.layout.fragment_location_result, null);
        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.location_result_list);
        LocationResultAdapter adapter = new LocationResultAdapter(getContext(),
                shortList, fullList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.addItemDecoration(
                new LineItemDecoration.Builder().setColor(
                        getResources().getColor(R.color.location_result_item_seperator)).build());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ResultItemClickListener(this));
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.location_result_item_height);
        // Example: with an itemHeight of 48px, 3 short and 10 full results start at 4*48 = 192px
        // (3 rows plus "more"). 5 and 5 give 5*48 = 240px.
        int height = shortList.size() != fullList.size() ? (shortList.size() + 1) * itemHeight : shortList.size() * itemHeight;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.location_result_content_width),
                height);
        // The same params object is passed to the expand listener, which changes its height and
        // sets the content again.
        result.setContentView(content, params);
        adapter.setOnExpandListener(
                new ResultExpandListener(this, params, itemHeight, result, content));
        return result;
    }


    public interface OnLocationSelectedListener {
        void onLocationSelected(ILocation location);
    }

}
