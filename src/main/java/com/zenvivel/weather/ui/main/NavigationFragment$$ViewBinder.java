/*
 * Binds the navigation fragment's RecyclerView field to the required recycler_view view. Unbinding
 * clears the field so the fragment stops referencing the destroyed view.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class NavigationFragment$$ViewBinder<T extends NavigationFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
