package com.zendelia.rxk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * Looks up the views a hand-written page binding requires; a missing one fails with its id name.
 */
final class RequiredViews {
    private RequiredViews() {
    }

    @NonNull
    static View[] find(@NonNull View rootView, int... ids) {
        View[] views = new View[ids.length];
        for (int k = 0; k < ids.length; k++) {
            views[k] = ViewBindings.findChildViewById(rootView, ids[k]);
            if (views[k] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[k])));
            }
        }
        return views;
    }
}
