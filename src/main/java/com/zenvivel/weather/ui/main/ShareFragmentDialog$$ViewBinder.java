/*
 * Connects a ShareFragmentDialog to its dialog's views. The preview ImageView and three share
 * buttons are looked up as required views and cast into the fragment's fields. Each button gets
 * its own click listener class, constructed with this binder and the fragment.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class ShareFragmentDialog$$ViewBinder<T extends ShareFragmentDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView converts the found View to the field's type and uses the description string in
        // its failure message if the types differ.
        view = finder.findRequiredView(source, R.id.iv_share_image, "field 'mShareImage'");
        target.mShareImage = finder.castView(view, R.id.iv_share_image, "field 'mShareImage'");
        // One lookup serves as both the field value and the click target.
        view = finder.findRequiredView(source, R.id.bt_share_first, "field 'mShareFirst' and method 'onClick'");
        target.mShareFirst = finder.castView(view, R.id.bt_share_first, "field 'mShareFirst'");
        view.setOnClickListener(
                new ShareWeiboClickListener(
                        this,
                        target
                )
        );
        view = finder.findRequiredView(source, R.id.bt_share_second, "field 'mShareSecond' and method 'onClick'");
        target.mShareSecond = finder.castView(view, R.id.bt_share_second, "field 'mShareSecond'");
        view.setOnClickListener(
                new ShareWeixinClickListener(
                        this,
                        target
                )
        );
        view = finder.findRequiredView(source, R.id.bt_share_third, "field 'mShareThird' and method 'onClick'");
        target.mShareThird = finder.castView(view, R.id.bt_share_third, "field 'mShareThird'");
        view.setOnClickListener(
                new ShareTimelineClickListener(
                        this,
                        target
                )
        );
    }

    /**
     * Drops all four view references so the fragment no longer holds the dialog's views after
     * unbinding.
     */
    @Override public void unbind(T target) {
        target.mShareImage = null;
        target.mShareFirst = null;
        target.mShareSecond = null;
        target.mShareThird = null;
    }
}
