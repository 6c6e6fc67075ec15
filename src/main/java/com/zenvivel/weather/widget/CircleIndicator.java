/*
 * Page indicator for a ViewPager. It draws one unselected drawable per adapter page, left to
 * right, with the selected drawable on top at a position that slides with page scrolling. The
 * constructor reads the drawables and fallback sizes from styled attributes and derives the
 * spacing. setViewPager registers this view as a page-change listener and requests a new layout.
 * onPageScrolled stores the position and offset, then invalidates so onDraw repaints. Without a
 * pager or adapter, measuring uses the default and nothing is drawn.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zenvivel.weather.R;

public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int indicatorWidth;
    private int indicatorHeight;
    private int selectedWidth;
    private int selectedHeight;
    private int unselectedWidth;
    private int unselectedHeight;
    /**
     * Half the wider drawable's width. It also serves as the gap between items.
     */
    private int radius;
    /**
     * Distance from one item's left edge to the next: the wider width plus radius. For example,
     * widths of 20 give radius 10 and step 30.
     */
    private int itemStep;

    private int currentPosition;
    private float positionOffset;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        selectedDrawable = ta.getDrawable(1);
        unselectedDrawable = ta.getDrawable(0);
        // Attribute indexes 3 and 2 give fallback sizes, defaulting to 20 px. They are used only
        // when a drawable reports no intrinsic size.
        indicatorWidth = ta.getDimensionPixelSize(3, 20);
        indicatorHeight = ta.getDimensionPixelOffset(2, 20);
        ta.recycle();

        if (selectedDrawable == null) {
            // A ColorDrawable reports intrinsic size -1, so these fallbacks end up sized by
            // indicatorWidth and indicatorHeight.
            selectedDrawable = new ColorDrawable(Color.BLUE);
        }
        if (unselectedDrawable == null) {
            unselectedDrawable = new ColorDrawable(Color.WHITE);
        }

        selectedWidth = valueOrDefault(selectedDrawable.getIntrinsicWidth(), indicatorWidth);
        selectedHeight = valueOrDefault(selectedDrawable.getIntrinsicHeight(), indicatorHeight);
        unselectedWidth = valueOrDefault(unselectedDrawable.getIntrinsicWidth(), indicatorWidth);
        unselectedHeight = valueOrDefault(unselectedDrawable.getIntrinsicHeight(), indicatorHeight);
        radius = Math.max(selectedWidth, unselectedWidth) / 2;
        itemStep = Math.max(selectedWidth, unselectedWidth) + radius;
    }

    /**
     * Returns a unless it is -1, the value a Drawable reports when it has no intrinsic size.
     */
    private static int valueOrDefault(int a, int b) {
        return a != -1 ? a : b;
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            throw new NullPointerException("viewPager must not be null");
        }
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        // Requests layout again because the measured width depends on the new pager's page count.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            int height = Math.max(selectedHeight, unselectedHeight);

            // The size comes from page count times itemStep and from the taller drawable. The
            // incoming specs are not consulted.
            setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(viewPager.getAdapter().getCount() * itemStep, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager != null && viewPager.getAdapter() != null) {
            int count = viewPager.getAdapter().getCount();
            // Unselected items are drawn first, so the selected drawable lands on top of them.
            for (int i = 0; i < count; i++) {
                unselectedDrawable.setBounds(
                        itemStep * i,
                        0,
                        itemStep * i + unselectedWidth,
                        unselectedHeight
                );
                unselectedDrawable.draw(canvas);
            }
            // For example, position 1, offset 0.5 and step 30 give currentX 45, halfway between
            // item 1 at 30 and item 2 at 60.
            int currentX = (int) (currentPosition * itemStep + positionOffset * itemStep);
            selectedDrawable.setBounds(
                    currentX,
                    0,
                    currentX + selectedWidth,
                    selectedHeight);
            selectedDrawable.draw(canvas);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly while a page scrolls. position is the left page's index and the offset
        // is the fraction scrolled toward the next page.
        currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }
}
