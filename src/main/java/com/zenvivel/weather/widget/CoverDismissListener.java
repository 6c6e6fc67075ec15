/*
 * A click handler that removes its GeneralCover from the cover's parent, so a click on the cover
 * dismisses it. The cover must be attached to a ViewGroup when the click arrives.
 */
package com.zenvivel.weather.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

final class CoverDismissListener implements View.OnClickListener {

    final GeneralCover cover;

    CoverDismissListener(GeneralCover cover) {
        this.cover = cover;
    }

    @Override
    public final void onClick(View v) {
        // 移除当前遮罩
        ViewParent parent = cover.getParent();
        ((ViewGroup)parent).removeView(cover);
    }
}
