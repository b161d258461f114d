package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;

/**
 * Binds layout activity_edit_flow_team_node: the views the callers read, looked up by id.
 */
public final class ActivityEditFlowTeamNodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final AppCompatTextView save;

    private ActivityEditFlowTeamNodeBinding(@NonNull LinearLayout root, @NonNull FrameLayout frame, @NonNull AppCompatTextView save) {
        this.root = root;
        this.frame = frame;
        this.save = save;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityEditFlowTeamNodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditFlowTeamNodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_edit_flow_team_node, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditFlowTeamNodeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.frameLayout;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.save;
            AppCompatTextView save = ViewBindings.findChildViewById(rootView, id);
            if (save == null) {
                break missingId;
            }

            return new ActivityEditFlowTeamNodeBinding((LinearLayout) rootView, frame, save);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
