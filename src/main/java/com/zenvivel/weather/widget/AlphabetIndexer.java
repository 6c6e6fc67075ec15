/*
 * Builds a vertical strip of 28 index characters ('#', the letters A to Z, then '*') pinned to the
 * right edge, plus a centered overlay text, and turns touches on the strip into character
 * selections. init creates every child view in code. onSizeChanged caches the height of one row.
 * onTouchEvent divides the touch y by that height to find the row, highlights it, shows its
 * character in the overlay and reports it to the listener. Row height is only known after a size
 * change, so touch handling depends on onSizeChanged having run first.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.weather.R;

import java.util.HashMap;
import java.util.Map;

public class AlphabetIndexer extends RelativeLayout {

    /**
     * Receives each newly selected character. onTouchEvent calls it directly, so it must be set
     * through setOnAlphabetSelecteListener before the strip is touched.
     */
    private OnAlphabetSelectedListener listener;

    private LinearLayout indexContainer;
    private TextView centerText;

    private int normalTextColor;
    private int selectedTextColor;
    private float textSize;
    private int sideBarWidth;
    private int centerViewSize;
    private int centerTextColor;
    private float centerTextSize;
    private Drawable centerBackground;

    /**
     * Row highlighted in the current gesture, or null between gestures. It is compared by
     * identity, so moving within one row fires the listener only once.
     */
    private TextView selectedView;
    /**
     * Height in pixels of one index row. Touch y is divided by it to pick the row.
     */
    private int itemHeight;

    /**
     * Maps each row view back to its character, so the touch handler can turn the hit view into
     * the value it shows and reports.
     */
    private Map<TextView, Character> viewChars;

    public AlphabetIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        normalTextColor = Color.parseColor("#BBBBBB");
        selectedTextColor = Color.parseColor("#F8A73E");
        textSize = 9;
        // Converts dp to pixels. For example, density 2.0 gives sideBarWidth 60 px and
        // centerViewSize 160 px, and the int cast drops any fraction.
        float density = getResources().getDisplayMetrics().density;
        sideBarWidth = (int) (30 * density);
        centerViewSize = (int) (80 * density);
        centerTextSize = 22;
        centerTextColor = Color.WHITE;
        centerBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_center_text);

        viewChars = new HashMap<>(28);
        // Slot 0 holds '#', slots 1 to 26 hold 'A' to 'Z' and slot 27 holds '*': 28 slots,
        // matching the map's initial capacity.
        char[] chars = new char[28];
        chars[0] = '#';
        chars[27] = '*';
        int i = 1;
        for (char c = 'A'; c <= 'Z'; c++) {
            chars[i] = c;
            i++;
        }

        indexContainer = new LinearLayout(getContext());
        indexContainer.setOrientation(LinearLayout.VERTICAL);
        // The strip fills the parent's height and is aligned right, so it covers the last
        // sideBarWidth pixels of this view. The ACTION_DOWN test checks that same range.
        LayoutParams indexParams = new LayoutParams(sideBarWidth, LayoutParams.MATCH_PARENT);
        indexParams.addRule(ALIGN_PARENT_RIGHT);
        indexContainer.setLayoutParams(indexParams);
        addView(indexContainer);

        for (char aChar : chars) {
            TextView textView = new TextView(getContext());
            // Height 0 with weight 1 splits the strip's height equally among the 28 rows, so one
            // itemHeight maps any y to a row index.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);
            textView.setText(String.valueOf(aChar));
            textView.setTextColor(normalTextColor);
            textView.setTextSize(textSize);
            textView.setGravity(Gravity.CENTER);

            viewChars.put(textView, aChar);
            indexContainer.addView(textView);
        }

        // Added after the strip so it draws on top. It starts invisible and is shown only while a
        // row is selected.
        centerText = new TextView(getContext());
        LayoutParams centerParams = new LayoutParams(centerViewSize, centerViewSize);
        centerParams.addRule(CENTER_IN_PARENT);
        centerText.setLayoutParams(centerParams);
        centerText.setTextSize(centerTextSize);
        centerText.setTextColor(centerTextColor);
        centerText.setBackgroundDrawable(centerBackground);
        centerText.setGravity(Gravity.CENTER);
        centerText.setVisibility(INVISIBLE);
        addView(centerText);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With equal weights, the first row's height stands for every row. For example, a 560 px
        // strip gives itemHeight 20.
        itemHeight = indexContainer.getChildAt(0).getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x is used only to accept or decline ACTION_DOWN. Later moves keep tracking rows even if
        // the finger leaves the strip sideways.
        int x = (int) event.getX();
        //noinspection MagicConstant
        switch (event.getAction()){
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending the gesture hides the overlay, restores the normal color and clears
                // selectedView.
                centerText.setVisibility(View.INVISIBLE);
                if (selectedView != null)
                    selectedView.setTextColor(normalTextColor);
                selectedView = null;
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning false declines a down that lands left of the strip, so this view gets
                // no more events from that gesture.
                if(x < getWidth() - sideBarWidth){
                    return false;
                }
                // A down inside the bar selects the letter under it, like a move.
            default:
                int y = (int) event.getY();
                // For example, y 85 with itemHeight 20 gives index 4, which is 'D' because index 0
                // is '#'. Integer division truncates toward zero, so y from -19 to 19 gives index
                // 0.
                int index = y / itemHeight;
                TextView selectedView = (TextView) indexContainer.getChildAt(index);
                // Past the last row, getChildAt returns null, so the event is consumed with no
                // change.
                if (selectedView == null) return true;
                // Only a change of row recolors views, updates the overlay and notifies the
                // listener.
                if (selectedView != this.selectedView) {
                    if (this.selectedView != null)
                        this.selectedView.setTextColor(normalTextColor);

                    this.selectedView = selectedView;
                    this.selectedView.setTextColor(selectedTextColor);
                    centerText.setVisibility(View.VISIBLE);
                    centerText.setText(viewChars.get(selectedView).toString());
                    listener.onAlphabetSelected(viewChars.get(selectedView));
                }
                break;

        }
        return true;
    }

    public void setOnAlphabetSelecteListener(OnAlphabetSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback receiving the raw character of the selected row, including '#' and '*'.
     */
    public interface OnAlphabetSelectedListener {

        void onAlphabetSelected(char letter);
    }


}
