/*
 * Shows the label and icon stored on the fragment's appLabel and appIcon fields, then puts the
 * fragment into app state 2.
 */
package com.zenvivel.weather.ui.other;

import rx.functions.Action1;

final class CurrentAppSetAction implements Action1<Void> {
    final BaseTargetSetDialogFragment fragment;

    CurrentAppSetAction(BaseTargetSetDialogFragment baseTargetSetDialogFragment) {
        fragment = baseTargetSetDialogFragment;
    }

    public final void call(Void aVoid) {
        fragment.mCurrentApp.setText(fragment.appLabel);
        fragment.mCurrentAppIcon.setImageDrawable(fragment.appIcon);
        BaseTargetSetDialogFragment.updateAppState(fragment, 2);
    }
}
