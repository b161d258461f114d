package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;
import com.zendelia.rxk.widget.ContentChoiceLayout;

/**
 * Binds layout activity_add_assist: the views the callers read, looked up by id.
 */
public final class ActivityAddAssistBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ContentChoiceLayout assistLayout;

    @NonNull
    public final ContentChoiceLayout endTimeLayout;

    @NonNull
    public final ContentChoiceLayout permissionLayout;

    @NonNull
    public final TextView submitButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ContentChoiceLayout validTimeLayout;

    private ActivityAddAssistBinding(@NonNull LinearLayout root, @NonNull ContentChoiceLayout assistLayout, @NonNull ContentChoiceLayout endTimeLayout, @NonNull ContentChoiceLayout permissionLayout, @NonNull TextView submitButton, @NonNull TextView titleText, @NonNull ContentChoiceLayout validTimeLayout) {
        this.root = root;
        this.assistLayout = assistLayout;
        this.endTimeLayout = endTimeLayout;
        this.permissionLayout = permissionLayout;
        this.submitButton = submitButton;
        this.titleText = titleText;
        this.validTimeLayout = validTimeLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityAddAssistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddAssistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_add_assist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddAssistBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.assistLayout;
            ContentChoiceLayout assistLayout = ViewBindings.findChildViewById(rootView, id);
            if (assistLayout == null) {
                break missingId;
            }

            id = R.id.endTimeLayout;
            ContentChoiceLayout endTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (endTimeLayout == null) {
                break missingId;
            }

            id = R.id.permissionLayout;
            ContentChoiceLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
            if (permissionLayout == null) {
                break missingId;
            }

            id = R.id.submitButton;
            TextView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.validTimeLayout;
            ContentChoiceLayout validTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (validTimeLayout == null) {
                break missingId;
            }

            return new ActivityAddAssistBinding((LinearLayout) rootView, assistLayout, endTimeLayout, permissionLayout, submitButton, titleText, validTimeLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
