/*
 * Connects the main screen's layout to the activity's fields. bind looks up fifteen required views
 * by id in the source, casts each one into the matching field of the target, and attaches click
 * listeners to three of them that all forward to the target's onClick. It then reads one dimension
 * in whole pixels. unbind clears every view field again, so bind must run before any field is used
 * and unbind afterwards.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvivel.weather.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is only needed until its field is
    // set and any listener is attached.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.circl_indicator, "field 'mCircleIndicator'");
    target.mCircleIndicator = finder.castView(view, R.id.circl_indicator, "field 'mCircleIndicator'");
    // The description names both the field and the onClick method, because this view is stored and
    // also gets a click listener below.
    view = finder.findRequiredView(source, R.id.location_text, "field 'mLocationText' and method 'onClick'");
    target.mLocationText = finder.castView(view, R.id.location_text, "field 'mLocationText'");
    // The debouncing listener collapses rapid repeat clicks into one doClick, so a double tap does
    // not start the action twice; target is final so the anonymous class can capture it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.locating_view, "field 'mLocatingView'");
    target.mLocatingView = finder.castView(view, R.id.locating_view, "field 'mLocatingView'");
    view = finder.findRequiredView(source, R.id.evil, "field 'mEvilEatAllTouchView'");
    target.mEvilEatAllTouchView = finder.castView(view, R.id.evil, "field 'mEvilEatAllTouchView'");
    view = finder.findRequiredView(source, R.id.main_rel, "field 'mMainRel'");
    target.mMainRel = finder.castView(view, R.id.main_rel, "field 'mMainRel'");
    view = finder.findRequiredView(source, R.id.share_view_stub, "field 'mShareViewStub'");
    target.mShareViewStub = finder.castView(view, R.id.share_view_stub, "field 'mShareViewStub'");
    view = finder.findRequiredView(source, R.id.cover, "field 'mGeneralCover'");
    target.mGeneralCover = finder.castView(view, R.id.cover, "field 'mGeneralCover'");
    view = finder.findRequiredView(source, R.id.navigation_holder, "field 'mNavigationHolder'");
    target.mNavigationHolder = finder.castView(view, R.id.navigation_holder, "field 'mNavigationHolder'");
    view = finder.findRequiredView(source, R.id.animview, "field 'mAnimView'");
    target.mAnimView = finder.castView(view, R.id.animview, "field 'mAnimView'");
    // The layout id and the field name differ here; the text passed in names the field, so errors
    // point at img_iBox.
    view = finder.findRequiredView(source, R.id.img_wawa, "field 'img_iBox' and method 'onClick'");
    target.img_iBox = finder.castView(view, R.id.img_wawa, "field 'img_iBox'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Third and last clickable view; like the other two it routes to the single onClick, which
    // switches on the view id.
    view = finder.findRequiredView(source, R.id.view_ten_day_forecast, "field 'mTenDayForecast' and method 'onClick'");
    target.mTenDayForecast = finder.castView(view, R.id.view_ten_day_forecast, "field 'mTenDayForecast'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Resources come from the source's context, so this works whether the source is an activity or
    // a view.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    // getDimensionPixelSize rounds the dimension to a whole pixel count, which the activity later
    // uses as the padding between the location text and its icon.
    target.mLocationDrawablePadding = res.getDimensionPixelSize(R.dimen.location_drawable_padding);
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mViewPager = null;
    target.mCircleIndicator = null;
    target.mLocationText = null;
    target.mDate = null;
    target.mLocatingView = null;
    target.mEvilEatAllTouchView = null;
    target.mMainRel = null;
    target.mShareViewStub = null;
    target.mGeneralCover = null;
    target.mNavigationHolder = null;
    target.mAnimView = null;
    target.img_iBox = null;
    target.mTenDayForecast = null;
  }
}
