package com.zendelia.rxk.ui.main.home.call.round;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

class CloseAnimationRunnable implements Runnable {

    final View backgroundView;

    final RoundAnchorAnimator owner;

    CloseAnimationRunnable(RoundAnchorAnimator owner, View backgroundView) {
        this.owner = owner;
        this.backgroundView = backgroundView;
    }

    @Override
    public void run() {
        try{
            int startWidth = owner.targetView.getWidth();
            int startHeight = owner.targetView.getHeight();
            float density = owner.activity.getResources().getDisplayMetrics().density;
            float startRadius = 16 * density;
            owner.targetView.setClipToOutline(true);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f,0f);
            // Linear, unlike the open animation, which keeps the default interpolator.
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener((ValueAnimator animator) -> applyCloseFrame(startWidth, startHeight, startRadius, backgroundView, animator));
            valueAnimator.addListener(new CloseAnimatorListener(this));
            valueAnimator.setDuration(350);
            valueAnimator.start();
        }catch (Exception ex){

        }
    }

    private void applyCloseFrame(int finalWidth, int finalHeight, float finalRadius, View bar, ValueAnimator animator) {
        float progress = animator.getAnimatedFraction();
        // Example: shrinking from 1080 to an anchor of 200 gives 640 at progress 0.5.
        float width = finalWidth - (finalWidth - owner.anchorWidth) * progress;
        float height = finalHeight - (finalHeight - owner.anchorHeight) * progress;

        // The offset grows from 0 to the anchor position as the view collapses.
        float offsetX = owner.anchorX * progress;
        float offsetY = owner.anchorY * progress;
        CloseOutlineProvider provider = new CloseOutlineProvider(this, offsetX, offsetY, width, height, finalRadius);
        owner.targetView.setOutlineProvider(provider);

        // The status bar fades from 0.5 to 0 as the outline shrinks.
        bar.setAlpha(0.5f - progress / 2f);
    }
}
