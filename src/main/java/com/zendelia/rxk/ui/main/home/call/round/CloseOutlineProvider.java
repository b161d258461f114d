package com.zendelia.rxk.ui.main.home.call.round;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Unlike RoundOutlineProvider, width and height stay floats until they are added to the edges.
 */
class CloseOutlineProvider extends ViewOutlineProvider{

    final float left;

    final float top;

    final float width;

    final float height;

    final float radius;

    final CloseAnimationRunnable runnable;

    CloseOutlineProvider(CloseAnimationRunnable runnable, float left, float top, float width, float height, float radius) {
        this.runnable = runnable;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Adding before truncating matters: left 10.6 plus width 99.6 gives a right edge of 110,
        // not 109.
        outline.setRoundRect((int)left, (int)top, (int)(left + width), (int)(top + height), radius);
    }
}
