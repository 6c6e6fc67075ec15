/*
 * On any error while loading the current app's details, puts the fragment into app state 1 through
 * BaseTargetSetDialogFragment.updateAppState.
 */
package com.zenvivel.weather.ui.other;

import rx.functions.Action1;

final class CurrentAppErrorAction implements Action1<Throwable> {
    final BaseTargetSetDialogFragment fragment;

    CurrentAppErrorAction(BaseTargetSetDialogFragment baseTargetSetDialogFragment) {
        fragment = baseTargetSetDialogFragment;
    }

    public final void call(Throwable throwable) {
        BaseTargetSetDialogFragment.updateAppState(fragment, 1);
    }
}
