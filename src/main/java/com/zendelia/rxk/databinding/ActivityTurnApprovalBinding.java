package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;
import com.zendelia.rxk.widget.PersonalInfoView;

/**
 * Binds layout activity_turn_approval: the views the callers read, looked up by id.
 */
public final class ActivityTurnApprovalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final PersonalInfoView personalInfo;

    @NonNull
    public final AppCompatEditText content;

    @NonNull
    public final AppCompatTextView confirm;

    private ActivityTurnApprovalBinding(@NonNull LinearLayout root, @NonNull PersonalInfoView personalInfo, @NonNull AppCompatEditText content, @NonNull AppCompatTextView confirm) {
        this.root = root;
        this.personalInfo = personalInfo;
        this.content = content;
        this.confirm = confirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityTurnApprovalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTurnApprovalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_turn_approval, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTurnApprovalBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.label;
            PersonalInfoView personalInfo = ViewBindings.findChildViewById(rootView, id);
            if (personalInfo == null) {
                break missingId;
            }

            id = R.id.content;
            AppCompatEditText content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.confirm;
            AppCompatTextView confirm = ViewBindings.findChildViewById(rootView, id);
            if (confirm == null) {
                break missingId;
            }

            return new ActivityTurnApprovalBinding((LinearLayout) rootView, personalInfo, content, confirm);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
