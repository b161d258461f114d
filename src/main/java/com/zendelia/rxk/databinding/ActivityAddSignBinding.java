package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendelia.rxk.R;

/**
 * Binds the add/edit contract page: title, field container and save button.
 */
public final class ActivityAddSignBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout root;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.FrameLayout frameLayout;

    @NonNull
    public final android.widget.TextView btnDraft;

    private ActivityAddSignBinding(@NonNull View root, View[] views) {
        this.root = (android.widget.LinearLayout) root;
        this.tvTitle = (android.widget.TextView) views[0];
        this.frameLayout = (android.widget.FrameLayout) views[1];
        this.btnDraft = (android.widget.TextView) views[2];
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityAddSignBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddSignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_add_sign, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddSignBinding bind(@NonNull View rootView) {
        return new ActivityAddSignBinding(rootView, RequiredViews.find(rootView, R.id.tvTitle, R.id.frameLayout, R.id.btnDraft));
    }
}
