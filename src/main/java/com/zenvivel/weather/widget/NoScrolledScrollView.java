/*
 * A ScrollView that measures its first child at exactly its own offered width and height, whatever
 * the spec modes, and takes that size itself. The child is never larger than the viewport, so
 * there is nothing beyond it to scroll. A first child must exist when measuring.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NoScrolledScrollView extends ScrollView {
    public NoScrolledScrollView(Context context) {
        super(context);
    }

    public NoScrolledScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrolledScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the specs are used. For example, an AT_MOST height of 1000 still gives
        // the child and this view exactly 1000.
        int x = MeasureSpec.getSize(widthMeasureSpec);
        int y = MeasureSpec.getSize(heightMeasureSpec);

        getChildAt(0).measure(
                MeasureSpec.makeMeasureSpec(x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(y, MeasureSpec.EXACTLY)
        );


        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );
    }
}
