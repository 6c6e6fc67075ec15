/*
 * Image view whose measured size is fixed at a third of the screen width minus 10 dp. Its height
 * is 1.0791 times that width, and the parent's measure specs are ignored.
 */
package com.zenvivel.themecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvivel.commons.bitmap.ScreenUtils;

public class ThemeLocalItem extends ImageView{
	
	public int itemWidth = ScreenUtils.getScreenWidthPixels()/3-ScreenUtils.dipToPx(10);
	public int itemHeight = (int) (itemWidth * 1.0791);

	public ThemeLocalItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(itemWidth, itemHeight);
	}

}
