package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendelia.rxk.R;

/**
 * Binds the child-table row page: title, delete, field container and the bottom bar.
 */
public final class ActivityDisplayChildTableBinding implements ViewBinding {
    @NonNull
    private final View root;

    @NonNull
    public final android.widget.TextView actionFive;

    @NonNull
    public final android.widget.TextView delete;

    @NonNull
    public final android.widget.FrameLayout frameLayout;

    @NonNull
    public final View bottom;

    @NonNull
    public final android.widget.TextView copy;

    @NonNull
    public final android.widget.TextView actionFour;

    private ActivityDisplayChildTableBinding(@NonNull View root, View[] views) {
        this.root = root;
        this.actionFive = (android.widget.TextView) views[0];
        this.delete = (android.widget.TextView) views[1];
        this.frameLayout = (android.widget.FrameLayout) views[2];
        this.bottom = views[3];
        this.copy = (android.widget.TextView) views[4];
        this.actionFour = (android.widget.TextView) views[5];
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ActivityDisplayChildTableBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_display_child_table, null, false));
    }

    @NonNull
    public static ActivityDisplayChildTableBinding bind(@NonNull View rootView) {
        return new ActivityDisplayChildTableBinding(rootView, RequiredViews.find(rootView, R.id.action_five, R.id.delete,
                R.id.frameLayout, R.id.bottom, R.id.copy, R.id.action_four));
    }
}
