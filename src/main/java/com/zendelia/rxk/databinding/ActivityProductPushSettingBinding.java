package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendelia.rxk.R;

/**
 * Binds the smart-push settings page; actionText is the flow cap input and hintText the price input.
 */
public final class ActivityProductPushSettingBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;

    @NonNull
    public final android.widget.TextView tvPushPeriod;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @NonNull
    public final android.widget.RadioGroup gpUpAssign;

    @NonNull
    public final androidx.appcompat.widget.AppCompatRadioButton rbUpAssignDepartment;

    @NonNull
    public final androidx.appcompat.widget.AppCompatRadioButton rbUpAssignEmployee;

    @NonNull
    public final android.widget.TextView tvAssign;

    @NonNull
    public final android.widget.RadioGroup gpUpLimit;

    @NonNull
    public final android.widget.LinearLayout llUpLimit;

    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText actionText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText hintText;

    @NonNull
    public final android.widget.TextView tvSave;

    private ActivityProductPushSettingBinding(@NonNull View root, View[] views) {
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) root;
        this.titleText = (androidx.appcompat.widget.AppCompatTextView) views[0];
        this.tvPushPeriod = (android.widget.TextView) views[1];
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) views[2];
        this.gpUpAssign = (android.widget.RadioGroup) views[3];
        this.rbUpAssignDepartment = (androidx.appcompat.widget.AppCompatRadioButton) views[4];
        this.rbUpAssignEmployee = (androidx.appcompat.widget.AppCompatRadioButton) views[5];
        this.tvAssign = (android.widget.TextView) views[6];
        this.gpUpLimit = (android.widget.RadioGroup) views[7];
        this.llUpLimit = (android.widget.LinearLayout) views[8];
        this.actionText = (androidx.appcompat.widget.AppCompatEditText) views[9];
        this.hintText = (androidx.appcompat.widget.AppCompatEditText) views[10];
        this.tvSave = (android.widget.TextView) views[11];
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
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
        return new ActivityProductPushSettingBinding(rootView, RequiredViews.find(rootView, R.id.tv_title, R.id.tv_push_period, R.id.recyclerView, R.id.gp_up_assign, R.id.rb_up_assign_department, R.id.rb_up_assign_employee, R.id.tv_assign, R.id.gp_up_limit, R.id.ll_up_limit, R.id.et_limit, R.id.et_coin, R.id.tv_save));
    }
}
