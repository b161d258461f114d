package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;

/**
 * Binds layout activity_product_push_setting: the views the callers read, looked up by id.
 */
public final class ActivityProductPushSettingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatEditText actionText;

    @NonNull
    public final RadioGroup gpUpAssign;

    @NonNull
    public final RadioGroup gpUpLimit;

    @NonNull
    public final AppCompatEditText hintText;

    @NonNull
    public final LinearLayout llUpLimit;

    @NonNull
    public final AppCompatRadioButton rbUpAssignDepartment;

    @NonNull
    public final AppCompatRadioButton rbUpAssignEmployee;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final TextView tvAssign;

    @NonNull
    public final TextView tvPushPeriod;

    @NonNull
    public final TextView tvSave;

    private ActivityProductPushSettingBinding(@NonNull ConstraintLayout root, @NonNull AppCompatEditText actionText, @NonNull RadioGroup gpUpAssign, @NonNull RadioGroup gpUpLimit, @NonNull AppCompatEditText hintText, @NonNull LinearLayout llUpLimit, @NonNull AppCompatRadioButton rbUpAssignDepartment, @NonNull AppCompatRadioButton rbUpAssignEmployee, @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView titleText, @NonNull TextView tvAssign, @NonNull TextView tvPushPeriod, @NonNull TextView tvSave) {
        this.root = root;
        this.actionText = actionText;
        this.gpUpAssign = gpUpAssign;
        this.gpUpLimit = gpUpLimit;
        this.hintText = hintText;
        this.llUpLimit = llUpLimit;
        this.rbUpAssignDepartment = rbUpAssignDepartment;
        this.rbUpAssignEmployee = rbUpAssignEmployee;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.tvAssign = tvAssign;
        this.tvPushPeriod = tvPushPeriod;
        this.tvSave = tvSave;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityProductPushSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProductPushSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_product_push_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProductPushSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.et_limit;
            AppCompatEditText actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = R.id.gp_up_assign;
            RadioGroup gpUpAssign = ViewBindings.findChildViewById(rootView, id);
            if (gpUpAssign == null) {
                break missingId;
            }

            id = R.id.gp_up_limit;
            RadioGroup gpUpLimit = ViewBindings.findChildViewById(rootView, id);
            if (gpUpLimit == null) {
                break missingId;
            }

            id = R.id.et_coin;
            AppCompatEditText hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.ll_up_limit;
            LinearLayout llUpLimit = ViewBindings.findChildViewById(rootView, id);
            if (llUpLimit == null) {
                break missingId;
            }

            id = R.id.rb_up_assign_department;
            AppCompatRadioButton rbUpAssignDepartment = ViewBindings.findChildViewById(rootView, id);
            if (rbUpAssignDepartment == null) {
                break missingId;
            }

            id = R.id.rb_up_assign_employee;
            AppCompatRadioButton rbUpAssignEmployee = ViewBindings.findChildViewById(rootView, id);
            if (rbUpAssignEmployee == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_product_name;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_assign;
            TextView tvAssign = ViewBindings.findChildViewById(rootView, id);
            if (tvAssign == null) {
                break missingId;
            }

            id = R.id.tv_push_period;
            TextView tvPushPeriod = ViewBindings.findChildViewById(rootView, id);
            if (tvPushPeriod == null) {
                break missingId;
            }

            id = R.id.tv_save;
            TextView tvSave = ViewBindings.findChildViewById(rootView, id);
            if (tvSave == null) {
                break missingId;
            }

            return new ActivityProductPushSettingBinding((ConstraintLayout) rootView, actionText, gpUpAssign, gpUpLimit, hintText, llUpLimit, rbUpAssignDepartment, rbUpAssignEmployee, recyclerView, titleText, tvAssign, tvPushPeriod, tvSave);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
