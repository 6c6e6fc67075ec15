package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvivel.weather.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Dialog that sets the app a widget tap opens: an on/off switch and the chosen app, picked from
 * PickApplicationActivity. Subclasses store the values.
 */
public abstract class BaseTargetSetDialogFragment extends DialogFragment {

    private static final int REQUEST_PICK_APPLICATION = 1;

    @Bind(R.id.dialog_title) TextView mTitle;
    @Bind(R.id.enable_switch) CompoundButton mEnable;
    @Bind(R.id.choose_app) View mChooseApp;
    @Bind(R.id.current_app) TextView mCurrentApp;
    @Bind(R.id.current_app_icon) ImageView mCurrentAppIcon;

    String appLabel;
    Drawable appIcon;
    private Subscription subscription;

    public abstract String getTitleName();

    public abstract int getLayoutId();

    public abstract boolean isEnable();

    public abstract String getPackageName();

    public abstract void updateEnable(boolean enable);

    public abstract void updatePackageName(String packageName);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, root);
        initViews(root);
        return root;
    }

    protected void initViews(View root) {
        mTitle.setText(getTitleName());
        mEnable.setChecked(isEnable());
        mEnable.setOnCheckedChangeListener(new EnableChangeListener());
        mChooseApp.setOnClickListener(new ChooseAppClickListener());
        refreshViews();
    }

    void refreshViews() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = Observable.create(new AppInfoSubscriber(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CurrentAppSetAction(this), new CurrentAppErrorAction(this));
    }

    /**
     * State 1: no app can be shown. State 2: the label and icon of the chosen app are shown.
     */
    static void updateAppState(BaseTargetSetDialogFragment fragment, int state) {
        if (state == 2) {
            fragment.mCurrentAppIcon.setVisibility(View.VISIBLE);
        } else {
            fragment.mCurrentApp.setText(R.string.unset);
            fragment.mCurrentAppIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_APPLICATION && resultCode == Activity.RESULT_OK && data != null) {
            updatePackageName(data.getStringExtra("package_name"));
            refreshViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        ButterKnife.unbind(this);
    }

    final class EnableChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateEnable(isChecked);
        }
    }

    final class ChooseAppClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            startActivityForResult(new Intent(getContext(), PickApplicationActivity.class), REQUEST_PICK_APPLICATION);
        }
    }
}
