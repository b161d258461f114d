package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;

/**
 * Binds layout activity_add_sign: the views the callers read, looked up by id.
 */
public final class ActivityAddSignBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView btnDraft;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final TextView tvTitle;

    private ActivityAddSignBinding(@NonNull LinearLayout root, @NonNull TextView btnDraft, @NonNull FrameLayout frameLayout, @NonNull TextView tvTitle) {
        this.root = root;
        this.btnDraft = btnDraft;
        this.frameLayout = frameLayout;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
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
        int id;
        missingId: {
            id = R.id.btnDraft;
            TextView btnDraft = ViewBindings.findChildViewById(rootView, id);
            if (btnDraft == null) {
                break missingId;
            }

            id = R.id.frameLayout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ActivityAddSignBinding((LinearLayout) rootView, btnDraft, frameLayout, tvTitle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
