package com.zendelia.rxk.ui.main.home.call.round;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Holds one frame's rectangle. A new instance is set on every frame.
 */
class RoundOutlineProvider extends ViewOutlineProvider{

    final float left;

    final float top;

    final int width;

    final int height;

    final float radius;

    final RoundAnchorAnimator owner;

    RoundOutlineProvider(RoundAnchorAnimator owner,float left, float top, int width, int height, float radius) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Edges are truncated to int, while the radius stays a float.
        outline.setRoundRect((int)left, (int)top, (int)(left + width), (int)(top + height), radius);
    }
}
