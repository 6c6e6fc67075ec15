/*
 * A RecyclerView decoration that, after the children are drawn, draws a horizontal line under each
 * attached child. Each line spans the list's width between its left and right padding. Instances
 * come only from Builder, which defaults to opaque black and a 1 px stroke and passes both to the
 * private constructor.
 */
package com.zenvivel.weather.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class LineItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint();

    public static final class Builder {
        /**
         * setColor stores its argument directly as this ARGB paint color.
         */
        private int color = 0xff000000;
        private int width = 1;

        public final Builder setColor(int colorId) {
            this.color = colorId;
            return this;
        }

        public final Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public final LineItemDecoration build() {
            return new LineItemDecoration(color, width);
        }
    }

    private LineItemDecoration(int color, int width) {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(width);
        paint.setColor(color);
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line's y is the child's bottom plus its bottom margin. The stroke is centered on
            // that y, so a wider stroke overlaps both neighbours.
            int top = child.getBottom() + params.bottomMargin;
            c.drawLine(left, top, right, top, paint);
        }
    }

}
