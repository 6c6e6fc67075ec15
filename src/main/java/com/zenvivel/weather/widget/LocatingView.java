/*
 * A vertical layout showing an animated loading icon above a white message. setRefreshing shows
 * the view and icon and starts the animation. setResult hides the icon and stops the animation but
 * keeps the message. stopRefreshing stops the animation and hides the whole view. The animation
 * comes from styled attribute index 0 and is the icon's background.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivel.weather.R;

public class LocatingView extends LinearLayout {

    private AnimationDrawable loadingAnimation;
    private ImageView iconView;
    private TextView messageView;

    public LocatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LocatingView);
        // Attribute 0 must be an AnimationDrawable. All three public methods call start or stop on
        // it.
        loadingAnimation = (AnimationDrawable) ta.getDrawable(0);
        ta.recycle();

        setOrientation(VERTICAL);
        iconView = new ImageView(getContext());
        iconView.setBackgroundDrawable(loadingAnimation);
        messageView = new TextView(getContext());
        messageView.setTextColor(Color.WHITE);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object is shared by both children, centering each across the vertical layout.
        param.gravity = Gravity.CENTER;
        addView(iconView, param);
        addView(messageView, param);
    }

    public void setRefreshing(String message) {
        setVisibility(VISIBLE);
        // The icon is shown again here because setResult leaves it GONE.
        iconView.setVisibility(VISIBLE);
        messageView.setText(message);
        loadingAnimation.start();

        requestLayout();
    }

    public void setResult(String message) {
        iconView.setVisibility(GONE);
        loadingAnimation.stop();

        messageView.setText(message);

        requestLayout();
    }

    public void stopRefreshing(String message) {
        loadingAnimation.stop();
        setVisibility(GONE);

        requestLayout();
    }


}
