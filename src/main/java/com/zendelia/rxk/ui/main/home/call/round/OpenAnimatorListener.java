package com.zendelia.rxk.ui.main.home.call.round;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class OpenAnimatorListener extends AnimatorListenerAdapter {

    final int width;

    final int height;

    final RoundAnchorAnimator owner;

    OpenAnimatorListener(RoundAnchorAnimator owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // At the end, the outline becomes a square-cornered rectangle of the size measured when
        // the animation started.
        owner.targetView.setOutlineProvider(new FullRectOutlineProvider(this));
    }
}
