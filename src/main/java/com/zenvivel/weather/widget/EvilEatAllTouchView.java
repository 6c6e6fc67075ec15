/*
 * A view whose dispatchTouchEvent reports every touch as handled without calling onTouchEvent or
 * any touch listener. Touches that land on it are absorbed and do not reach views beneath it.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class EvilEatAllTouchView extends View {
    public EvilEatAllTouchView(Context context) {
        super(context);
    }

    public EvilEatAllTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvilEatAllTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }
}
