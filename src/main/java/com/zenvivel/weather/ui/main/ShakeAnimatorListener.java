package com.zenvivel.weather.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * Starts the swing and reset once the first tilt has ended.
 */
final class ShakeAnimatorListener extends AnimatorListenerAdapter {
    final MainActivity activity;
    final AnimatorSet animatorSet;

    ShakeAnimatorListener(MainActivity activity, AnimatorSet animatorSet) {
        this.activity = activity;
        this.animatorSet = animatorSet;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        animatorSet.start();
    }
}
