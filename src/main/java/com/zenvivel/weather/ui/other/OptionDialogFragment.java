/*
 * Shows a list of string options in a dialog with no title and reports the tapped index, together
 * with the type given at creation, to the host activity. getInstance stores the type and options
 * in the arguments, onCreate reads them back, and onCreateDialog builds the list. onAttach takes
 * the host as the listener and onDestroy clears it; OptionItemClickListener checks for that null
 * before calling back.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvivel.weather.R;

public final class OptionDialogFragment extends android.support.v4.app.DialogFragment {

    OptionClickListener listener;
    private String[] options;
    int optionType;

    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OptionClickListener, or this cast throws
        // ClassCastException.
        listener = (OptionClickListener) activity;
    }

    public final void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }

    public static OptionDialogFragment getInstance(int type, String[] entries) {
        OptionDialogFragment fragment = new OptionDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putStringArray("KEY_LIST_ARR", entries);
        args.putInt("KEY_TYPE", type);
        return fragment;
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.options = getArguments().getStringArray("KEY_LIST_ARR");
        optionType = getArguments().getInt("KEY_TYPE");
    }

    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView contentView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.fragment_setting_option_dialog, null);
        contentView.setDividerHeight(1);
        // The list's height grows with the option count; with 3 options it is three times the
        // setting_option_item_height dimension.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.setting_option_item_width), getResources().getDimensionPixelSize(R.dimen.setting_option_item_height) * options.length);
        contentView.setOnItemClickListener(new OptionItemClickListener(this));
        dialog.setContentView(contentView, params);
        contentView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_setting_option, options));
        return dialog;
    }

    public interface OptionClickListener {
        void onOptionClicked(int type, int which);
    }
}
