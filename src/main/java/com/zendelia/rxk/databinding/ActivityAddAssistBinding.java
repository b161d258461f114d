package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendelia.rxk.R;

/** View binding of layout/activity_add_assist.xml, written by hand: only the views the callers use. */
public final class ActivityAddAssistBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.TextView titleText;

    @NonNull
    public final com.zendelia.rxk.widget.ContentChoiceLayout assistLayout;

    @NonNull
    public final com.zendelia.rxk.widget.ContentChoiceLayout permissionLayout;

    @NonNull
    public final com.zendelia.rxk.widget.ContentChoiceLayout validTimeLayout;

    @NonNull
    public final com.zendelia.rxk.widget.ContentChoiceLayout endTimeLayout;

    @NonNull
    public final android.widget.TextView submitButton;

    private ActivityAddAssistBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView titleText, @NonNull com.zendelia.rxk.widget.ContentChoiceLayout assistLayout, @NonNull com.zendelia.rxk.widget.ContentChoiceLayout permissionLayout, @NonNull com.zendelia.rxk.widget.ContentChoiceLayout validTimeLayout, @NonNull com.zendelia.rxk.widget.ContentChoiceLayout endTimeLayout, @NonNull android.widget.TextView submitButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.assistLayout = assistLayout;
        this.permissionLayout = permissionLayout;
        this.validTimeLayout = validTimeLayout;
        this.endTimeLayout = endTimeLayout;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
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
            id = R.id.titleText;
            android.widget.TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.assistLayout;
            com.zendelia.rxk.widget.ContentChoiceLayout assistLayout = ViewBindings.findChildViewById(rootView, id);
            if (assistLayout == null) {
                break missingId;
            }
            id = R.id.permissionLayout;
            com.zendelia.rxk.widget.ContentChoiceLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
            if (permissionLayout == null) {
                break missingId;
            }
            id = R.id.validTimeLayout;
            com.zendelia.rxk.widget.ContentChoiceLayout validTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (validTimeLayout == null) {
                break missingId;
            }
            id = R.id.endTimeLayout;
            com.zendelia.rxk.widget.ContentChoiceLayout endTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (endTimeLayout == null) {
                break missingId;
            }
            id = R.id.submitButton;
            android.widget.TextView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }
            return new ActivityAddAssistBinding((android.widget.LinearLayout) rootView, titleText, assistLayout, permissionLayout, validTimeLayout, endTimeLayout, submitButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
