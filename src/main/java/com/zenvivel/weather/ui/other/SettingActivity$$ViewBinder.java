/*
 * Wires the SettingActivity layout to the activity's fields. bind looks up each required view by
 * id, casts it to the field's type and stores it on the target. Five of the six views also get a
 * click listener built from this binder and the target. The wifi toggle is bound as a field only,
 * because the activity registers its own check listener for it. unbind nulls the same six fields.
 * bind has to run before the activity touches any of these fields, which is why
 * SettingActivity.onCreate calls ButterKnife.bind right after setContentView.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;
import com.zenvivel.weather.widget.SettingItemIntoView;
import com.zenvivel.weather.widget.SettingItemToggleView;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup goes into the error ButterKnife raises when the
   * layout has no view with that id. The text names both the field and the click method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.target_clock, "field 'mTargetClock' and method 'onClick'");
    target.mTargetClock = finder.castView(view, R.id.target_clock, "field 'mTargetClock'");
    view.setOnClickListener(new SettingFirstClickListener(this,target));
    view = finder.findRequiredView(source, R.id.target_calendar, "field 'mTargetCalendar' and method 'onClick'");
    target.mTargetCalendar = finder.castView(view, R.id.target_calendar, "field 'mTargetCalendar'");
    view.setOnClickListener(new SettingSecondClickListener(this,target));
    view = finder.findRequiredView(source, R.id.update_interval, "field 'mUpdateInterval' and method 'onClick'");
    target.mUpdateInterval = finder.castView(view, R.id.update_interval, "field 'mUpdateInterval'");
    view.setOnClickListener(new SettingThirdClickListener(this,target));
    // No click listener is set here. Toggle changes reach the activity through
    // setOnCheckChangeListener, which is called in onCreate.
    target.mOnlyWifiUpdate = finder.castView(finder.findRequiredView(source, R.id.wifi_update, "field 'mOnlyWifiUpdate'"), R.id.wifi_update, "field 'mOnlyWifiUpdate'");
    view = finder.findRequiredView(source, R.id.notification_icon, "field 'mNotificationType' and method 'onClick'");
    target.mNotificationType = finder.castView(view, R.id.notification_icon, "field 'mNotificationType'");
    view.setOnClickListener(new SettingFourthClickListener(this,target));
    view = finder.findRequiredView(source, R.id.temperature_unit, "field 'mTemperatureUnit' and method 'onClick'");
    target.mTemperatureUnit = finder.castView(view, R.id.temperature_unit, "field 'mTemperatureUnit'");
    view.setOnClickListener(new SettingFifthClickListener(this,target));
  }

  /**
   * Clears every view reference bound above so the views are not held after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTargetClock = null;
    target.mTargetCalendar = null;
    target.mUpdateInterval = null;
    target.mOnlyWifiUpdate = null;
    target.mNotificationType = null;
    target.mTemperatureUnit = null;
  }
}
