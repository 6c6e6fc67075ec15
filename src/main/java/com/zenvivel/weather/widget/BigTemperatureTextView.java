/*
 * A TextView that loads the asset font fonts/big_temperature.otf in every constructor and applies
 * it. The load is skipped in edit mode, which is used for the layout preview. If loading throws,
 * the default typeface stays and only the stack trace is printed.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BigTemperatureTextView extends TextView {
    public BigTemperatureTextView(Context context) {
        super(context);
        init();
    }

    public BigTemperatureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigTemperatureTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            try {
                Typeface font = Typeface.createFromAsset(getResources().getAssets(),
                        "fonts/" + "big_temperature.otf");
                setTypeface(font);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
