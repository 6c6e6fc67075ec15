/*
 * Wires a LocatingErrorDialogFragment to its inflated layout with ButterKnife. Both buttons get
 * click listeners built with this binder and the fragment, and the dialog's width and height are
 * read from dimension resources into the fragment.
 */
package com.zenvivel.weather.ui.main;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class LocatingErrorDialogFragment$$ViewBinder<T extends LocatingErrorDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout lacks this id, so the layout must contain both
        // buttons.
        view = finder.findRequiredView(source, R.id.retry_locating, "method 'onClick'");
        view.setOnClickListener(
                        new RetryClickListener(
                                this,
                                target
                        )
        );
        view = finder.findRequiredView(source, R.id.add_location, "method 'onClick'");
        view.setOnClickListener(
                        new AddLocationClickListener(
                                this,
                                target
                        )
        );
        Resources resources = finder.getContext(source).getResources();
        // getDimensionPixelSize resolves the sizes through the source's context, so the pixel
        // values match the device density.
        target.mWidth = resources.getDimensionPixelSize(R.dimen.locating_error_holder_width);
        target.mHeight = resources.getDimensionPixelSize(R.dimen.locating_error_holder_height);
    }

    /**
     * Nothing to clear, because the fragment keeps no view references, only the two ints.
     */
    @Override public void unbind(T target) {

    }
}
