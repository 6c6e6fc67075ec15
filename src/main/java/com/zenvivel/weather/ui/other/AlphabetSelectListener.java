/*
 * Scrolls the activity's app list to the group for a chosen letter by asking the adapter for that
 * letter's row index and passing it to the list view's setSelection.
 */
package com.zenvivel.weather.ui.other;

import com.zenvivel.weather.widget.AlphabetIndexer;

final class AlphabetSelectListener implements AlphabetIndexer.OnAlphabetSelectedListener {
    final PickApplicationActivity activity;

    AlphabetSelectListener(PickApplicationActivity pickApplicationActivity) {
        activity = pickApplicationActivity;
    }

    public final void onAlphabetSelected(char c) {
        activity.mListView.setSelection(activity.adapter.getCharacterPosition(c));
    }
}
