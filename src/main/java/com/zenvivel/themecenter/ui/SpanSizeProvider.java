/*
 * Gives title rows the full grid width and every other item one column, so three themes share a
 * row.
 */
package com.zenvivel.themecenter.ui;

import android.support.v7.widget.GridLayoutManager;

final class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {
    final LocalThemeFragment fragment;

    SpanSizeProvider(LocalThemeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        return fragment.themeAdapter.isTitleView(position) ? fragment.layoutManager.getSpanCount() : 1;
    }
}
