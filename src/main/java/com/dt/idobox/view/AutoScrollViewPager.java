package com.dt.idobox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的ViewPager(banner)
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int MSG_SCROLL = 0;
	private long interval = 3000;
	private boolean isCycle = true;
	private double scrollDurationFactor = 1.0;
	private DurationScroller scroller;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL) {
				scrollOnce();
				sendEmptyMessageDelayed(MSG_SCROLL, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		setViewPagerScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setViewPagerScroller();
	}

	public void startAutoScroll(int delayTimeInMills) {
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, delayTimeInMills);
	}

	public void stopAutoScroll() {
		handler.removeMessages(MSG_SCROLL);
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setScrollDurationFactor(double scrollFactor) {
		scrollDurationFactor = scrollFactor;
	}

	final void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count;
		if (adapter == null || (count = adapter.getCount()) <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			if (!isCycle) {
				return;
			}
			next = 0;
		}
		setCurrentItem(next, true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoScroll();
	}

	private void setViewPagerScroller() {
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 按 scrollDurationFactor 放慢翻页动画 */
	class DurationScroller extends Scroller {
		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
		}
	}
}
