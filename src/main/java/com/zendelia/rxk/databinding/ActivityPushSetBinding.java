package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;
import com.zendelia.rxk.widget.PersonalInfoView;

/**
 * Binds layout activity_push_set: the views the callers read, looked up by id.
 */
public final class ActivityPushSetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final PersonalInfoView viewReply;

    @NonNull
    public final PersonalInfoView infoOne;

    @NonNull
    public final PersonalInfoView infoThree;

    @NonNull
    public final PersonalInfoView infoFour;

    private ActivityPushSetBinding(@NonNull LinearLayout root, @NonNull PersonalInfoView viewReply, @NonNull PersonalInfoView infoOne, @NonNull PersonalInfoView infoThree, @NonNull PersonalInfoView infoFour) {
        this.root = root;
        this.viewReply = viewReply;
        this.infoOne = infoOne;
        this.infoThree = infoThree;
        this.infoFour = infoFour;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityPushSetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPushSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_push_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPushSetBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.view_reply;
            PersonalInfoView viewReply = ViewBindings.findChildViewById(rootView, id);
            if (viewReply == null) {
                break missingId;
            }

            id = R.id.view_customer;
            PersonalInfoView infoOne = ViewBindings.findChildViewById(rootView, id);
            if (infoOne == null) {
                break missingId;
            }

            id = R.id.view_schedule;
            PersonalInfoView infoThree = ViewBindings.findChildViewById(rootView, id);
            if (infoThree == null) {
                break missingId;
            }

            id = R.id.view_wechat;
            PersonalInfoView infoFour = ViewBindings.findChildViewById(rootView, id);
            if (infoFour == null) {
                break missingId;
            }

            return new ActivityPushSetBinding((LinearLayout) rootView, viewReply, infoOne, infoThree, infoFour);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
