/*
 * A RelativeLayout subclass with the three standard view constructors. Its onMeasure only forwards
 * to RelativeLayout, so measuring and layout match a plain RelativeLayout.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MaxSizeRelativeLayout extends RelativeLayout{

    public MaxSizeRelativeLayout(Context context) {
        super(context);
    }

    public MaxSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
