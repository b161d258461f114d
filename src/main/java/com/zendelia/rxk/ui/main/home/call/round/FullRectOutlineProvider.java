package com.zendelia.rxk.ui.main.home.call.round;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class FullRectOutlineProvider extends ViewOutlineProvider{

    final OpenAnimatorListener listener;

    FullRectOutlineProvider(OpenAnimatorListener listener) {

        this.listener = listener;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Zero radius from the origin, using the size captured when the open animation began.
        outline.setRoundRect(0, 0, listener.width, listener.height, 0);
    }

}
