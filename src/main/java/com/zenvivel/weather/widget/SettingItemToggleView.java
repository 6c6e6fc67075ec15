/*
 * A settings row with a title and a ToggleButton, inflated into itself and bound by ButterKnife.
 * The title text comes from styled attribute 0 and an optional left icon from attribute 1. The row
 * acts as the toggle's check listener and forwards each change, with itself as the source, to an
 * OnToggleCheckedListener. The toggle listener is attached only when setOnCheckChangeListener
 * runs, so changes before that call go unreported.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class SettingItemToggleView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.title) TextView mTitle;
    @Bind(R.id.toggle_button) ToggleButton mToggleButton;

    private OnToggleCheckedListener listener;

    public SettingItemToggleView(Context context) {
        this(context, null);
    }

    public SettingItemToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.item_setting_item_toggle, this, true);
        ButterKnife.bind(this, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemToggleView, defStyleAttr, 0);
        mTitle.setText(a.getString(0));
        // Attribute 1 is optional; without it getDrawable returns null and no icon is shown.
        Drawable drawable = a.getDrawable(1);
        if (drawable != null) {
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());//必须设置图片大小，否则不显示
        }
        // This runs even when the drawable is null, which clears any left compound drawable on the
        // title.
        mTitle.setCompoundDrawables(drawable,null,null,null);
        a.recycle();
    }

    /**
     * Goes through the ToggleButton, so once a listener is registered, a programmatic change of
     * state is reported just like a tap.
     */
    public void setChecked(boolean checked) {
        mToggleButton.setChecked(checked);
    }

    public void setOnCheckChangeListener(OnToggleCheckedListener listener) {
        this.listener = listener;
        // This row is attached as the toggle's listener even if the given listener is null. In
        // that case onCheckedChanged drops each event.
        mToggleButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a registered listener, check changes are ignored.
        if (listener != null) {
            listener.onCheckedChanged(this, isChecked);
        }
    }

    /**
     * Receives the row along with the new state, so one listener can tell several rows apart.
     */
    public interface OnToggleCheckedListener {
        void onCheckedChanged(SettingItemToggleView toggleView, boolean isChecked);
    }
}
