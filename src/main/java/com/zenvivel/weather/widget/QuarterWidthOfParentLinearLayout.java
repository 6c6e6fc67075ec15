/*
 * A LinearLayout whose width is always exactly a quarter of the size its parent offers, while its
 * height is measured normally.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class QuarterWidthOfParentLinearLayout extends LinearLayout{

    public QuarterWidthOfParentLinearLayout(Context context) {
        super(context);
    }

    public QuarterWidthOfParentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an offered 1080 px gives exactly 270 px. Integer division drops the
        // remainder, so 1081 also gives 270.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec)/4, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
