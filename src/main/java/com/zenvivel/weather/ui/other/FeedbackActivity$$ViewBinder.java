package com.zenvivel.weather.ui.other;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_online, "field 'mFeedbackOnline' and method 'onClick'");
    target.mFeedbackOnline = view;
    view.setOnClickListener(new FeedbackFirstClickListener(this, target));
    view = finder.findRequiredView(source, R.id.feedback_email, "field 'mFeedbackEmail' and method 'onClick'");
    target.mFeedbackEmail = view;
    view.setOnClickListener(new FeedbackSecondClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.mFeedbackOnline = null;
    target.mFeedbackEmail = null;
  }
}
