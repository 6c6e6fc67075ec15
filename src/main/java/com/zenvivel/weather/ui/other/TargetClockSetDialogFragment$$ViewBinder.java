/*
 * Extends the base dialog binder with the clock dialog's two extra views. bind first lets the
 * superclass bind the shared fields, then binds the download button and progress bar. unbind
 * clears in the same order.
 */
package com.zenvivel.weather.ui.other;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class TargetClockSetDialogFragment$$ViewBinder<T extends TargetClockSetDialogFragment> extends BaseTargetSetDialogFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds the fields declared in BaseTargetSetDialogFragment. It must run so
    // those fields are set as well.
    super.bind(finder, target, source);
    target.mDownload = finder.castView(finder.findRequiredView(source, R.id.download, "field 'mDownload'"), R.id.download, "field 'mDownload'");
    target.mProgressBar = finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mDownload = null;
    target.mProgressBar = null;
  }
}
