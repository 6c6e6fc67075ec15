/*
 * An overlay layout holding one image and one tip text. Each child is positioned by margins from
 * the top-left or top-right corner, and the whole cover is removed from its parent when clicked.
 * init creates both children, caches the display density and attaches a CoverDismissListener. The
 * setters convert dp arguments to pixels with that density, reuse the child's RelativeLayout
 * params, set margins and add an alignment rule.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GeneralCover extends RelativeLayout {

    ImageView imageView;
    TextView tipView;
    /**
     * Pixels per dp, read once at construction. For example, 3.0 turns 10.5 dp into 31 px because
     * the cast truncates.
     */
    float density;

    public GeneralCover(Context context) {
        super(context);
        init();
    }

    public GeneralCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GeneralCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        imageView = new ImageView(getContext());
        tipView = new TextView(getContext());
        density = getResources().getDisplayMetrics().density;
        addView(imageView);
        addView(tipView);
        // Any click that reaches the cover itself removes the cover from its parent.
        setOnClickListener(new CoverDismissListener(this));
    }

    /**
     * dp单位
     */
    public void setImageMarginTopLeft(int res, float dpleft, float dptop){
        int left = (int) (density * dpleft);
        int top = (int) (density * dptop);
        // The existing params are reused, so margins and rules set by an earlier call on this
        // child stay in place.
        LayoutParams imageLayoutParams = (LayoutParams) imageView.getLayoutParams();
        if(imageLayoutParams == null){
            imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        imageLayoutParams.leftMargin = left;
        imageLayoutParams.topMargin = top;
        // Rules build up on reused params. Calling both the TopLeft and TopRight setters leaves
        // both ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT set, with both margins.
        imageLayoutParams.addRule(ALIGN_PARENT_LEFT);
        imageView.setImageResource(res);
        // Setting the params again makes the changed margins and rules take effect in the next
        // layout.
        imageView.setLayoutParams(imageLayoutParams);
    }

    /**
     * dp单位
     * @param dpright 右边距
     * @param dptop 上边距
     */
    public void setImageMarginTopRight(int res, float dpright, float dptop){
        int right = (int) (density * dpright);
        int top = (int) (density * dptop);
        LayoutParams imageLayoutParams = (LayoutParams) imageView.getLayoutParams();
        if(imageLayoutParams == null){
            imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        imageLayoutParams.rightMargin = right;
        imageLayoutParams.topMargin = top;
        // Like the left variant, this only adds a rule. An earlier ALIGN_PARENT_LEFT on this child
        // is not removed.
        imageLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        imageView.setImageResource(res);
        imageView.setLayoutParams(imageLayoutParams);
    }

    /**
     * dp单位
     */
    public void setTipMarginTopLeft(String str, float dpleft, float dptop){
        int left = (int) (density * dpleft);
        int top = (int) (density * dptop);
        LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
        if(layoutParams == null){
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        // Uses the same build-up rule as the image setters, now on the tip view's own params.
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        tipView.setLayoutParams(layoutParams);
        tipView.setText(str);
    }

    /**
     * dp单位
     */
    public void setTipMarginTopRight(String str, float dpright, float dptop){
        int right = (int) (density * dpright);
        int top = (int) (density * dptop);
        LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
        if(layoutParams == null){
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.rightMargin = right;
        layoutParams.topMargin = top;
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        tipView.setLayoutParams(layoutParams);
        tipView.setText(str);
    }

    /**
     * The size is in sp, since TextView.setTextSize(float) uses scaled pixels.
     */
    public void setTextSizeColor(float size, int color){
        tipView.setTextSize(size);
        tipView.setTextColor(color);
    }
}
