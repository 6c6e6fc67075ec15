/*
 * Shows a fixed-size, untitled dialog that offers to retry locating or to add a location. It
 * reports the choice to the hosting activity through LocatingErrorListener and then closes itself.
 */
package com.zenvivel.weather.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.weather.R;

public class LocatingErrorDialogFragment extends DialogFragment implements View.OnClickListener{

    @BindDimen(R.dimen.locating_error_holder_width) int mWidth;
    @BindDimen(R.dimen.locating_error_holder_height) int mHeight;
    /**
     * Set in onAttach; the host activity must implement LocatingErrorListener, or the cast throws
     * ClassCastException.
     */
    private LocatingErrorListener listener;

    public interface LocatingErrorListener{
        void onRetry();
        void onAddLocation();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (LocatingErrorListener) activity;
    }

    @Override
    @NonNull public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_locating_error, null);
        // Binding must happen before setContentView because it fills mWidth and mHeight. Until
        // then both are 0, which would give the content a zero size.
        ButterKnife.bind(this, view);
        dialog.setContentView(
                view, new ViewGroup.LayoutParams(mWidth, mHeight));
        return dialog;
    }

    @OnClick({R.id.retry_locating, R.id.add_location})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.retry_locating:
                listener.onRetry();
                break;
            case R.id.add_location:
                listener.onAddLocation();
                break;
        }
        // Runs after every click, including an id that matches neither case, so the dialog closes
        // after either choice.
        dismiss();
    }
}
