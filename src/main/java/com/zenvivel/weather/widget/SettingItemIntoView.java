/*
 * A settings row that inflates its own layout into itself and binds the title and subtitle with
 * ButterKnife. It then fills them from styled attributes: index 0 for the title text, 2 for the
 * subtitle and 1 for an optional icon left of the title. setSubtitle replaces the subtitle text
 * later.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class SettingItemIntoView extends RelativeLayout {

    @Bind(R.id.subtitle) TextView mSubtitle;
    @Bind(R.id.title) TextView mTitle;

    public SettingItemIntoView(Context context) {
        this(context, null);
    }

    public SettingItemIntoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemIntoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.item_setting_item_into, this, true);
        // Binding must follow inflation, because the fields are looked up among the inflated
        // children. The attribute reads below use those fields.
        ButterKnife.bind(this, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemIntoView, defStyleAttr, 0);
        // An absent string attribute gives null, which TextView shows as empty text.
        mTitle.setText(a.getString(0));
        mSubtitle.setText(a.getString(2));
        // Attribute 1 is optional here. A missing drawable makes getDrawable return null, and no
        // icon is set.
        Drawable drawable = a.getDrawable(1);
        if (drawable != null) {
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            mTitle.setCompoundDrawables(drawable,null,null,null);
        }
        a.recycle();
    }

    public void setSubtitle(String subtitle){
        mSubtitle.setText(subtitle);
    }
}
