package com.zenvivel.weather.ui.other;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class BaseTargetSetDialogFragment$$ViewBinder<T extends BaseTargetSetDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.dialog_title, "field 'mTitle'"), R.id.dialog_title, "field 'mTitle'");
    target.mEnable = finder.castView(finder.findRequiredView(source, R.id.enable_switch, "field 'mEnable'"), R.id.enable_switch, "field 'mEnable'");
    target.mChooseApp = finder.findRequiredView(source, R.id.choose_app, "field 'mChooseApp'");
    target.mCurrentApp = finder.castView(finder.findRequiredView(source, R.id.current_app, "field 'mCurrentApp'"), R.id.current_app, "field 'mCurrentApp'");
    target.mCurrentAppIcon = finder.castView(finder.findRequiredView(source, R.id.current_app_icon, "field 'mCurrentAppIcon'"), R.id.current_app_icon, "field 'mCurrentAppIcon'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mEnable = null;
    target.mChooseApp = null;
    target.mCurrentApp = null;
    target.mCurrentAppIcon = null;
  }
}
