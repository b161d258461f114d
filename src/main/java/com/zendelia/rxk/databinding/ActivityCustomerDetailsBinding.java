package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendelia.rxk.R;

/** View binding of layout/activity_customer_details.xml, written by hand: only the views the callers use. */
public class ActivityCustomerDetailsBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivBg;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clTop;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvTitle;

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appbar;

    @NonNull
    public final com.zendelia.rxk.widget.CustomerTopView customerTopView;

    @NonNull
    public final net.lucode.hackware.magicindicator.MagicIndicator magicIndicator;

    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    @NonNull
    public final androidx.core.widget.NestedScrollView emptyNestedScrollView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvContact;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvMessage;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvCall;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvMore;

    private ActivityCustomerDetailsBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull androidx.appcompat.widget.AppCompatImageView ivBg, @NonNull androidx.constraintlayout.widget.ConstraintLayout clTop, @NonNull androidx.appcompat.widget.AppCompatTextView tvTitle, @NonNull com.google.android.material.appbar.AppBarLayout appbar, @NonNull com.zendelia.rxk.widget.CustomerTopView customerTopView, @NonNull net.lucode.hackware.magicindicator.MagicIndicator magicIndicator, @NonNull androidx.viewpager.widget.ViewPager viewPager, @NonNull androidx.core.widget.NestedScrollView emptyNestedScrollView, @NonNull androidx.appcompat.widget.AppCompatTextView tvContact, @NonNull androidx.appcompat.widget.AppCompatTextView tvMessage, @NonNull androidx.appcompat.widget.AppCompatTextView tvCall, @NonNull androidx.appcompat.widget.AppCompatTextView tvMore) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.clTop = clTop;
        this.tvTitle = tvTitle;
        this.appbar = appbar;
        this.customerTopView = customerTopView;
        this.magicIndicator = magicIndicator;
        this.viewPager = viewPager;
        this.emptyNestedScrollView = emptyNestedScrollView;
        this.tvContact = tvContact;
        this.tvMessage = tvMessage;
        this.tvCall = tvCall;
        this.tvMore = tvMore;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCustomerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCustomerDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_customer_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCustomerDetailsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_bg;
            androidx.appcompat.widget.AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }
            id = R.id.cl_top;
            androidx.constraintlayout.widget.ConstraintLayout clTop = ViewBindings.findChildViewById(rootView, id);
            if (clTop == null) {
                break missingId;
            }
            id = R.id.tv_title;
            androidx.appcompat.widget.AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.appbar;
            com.google.android.material.appbar.AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }
            id = R.id.customerTopView;
            com.zendelia.rxk.widget.CustomerTopView customerTopView = ViewBindings.findChildViewById(rootView, id);
            if (customerTopView == null) {
                break missingId;
            }
            id = R.id.magicIndicator;
            net.lucode.hackware.magicindicator.MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }
            id = R.id.viewPager;
            androidx.viewpager.widget.ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            id = R.id.emptyNestedScrollView;
            androidx.core.widget.NestedScrollView emptyNestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (emptyNestedScrollView == null) {
                break missingId;
            }
            id = R.id.tv_contact;
            androidx.appcompat.widget.AppCompatTextView tvContact = ViewBindings.findChildViewById(rootView, id);
            if (tvContact == null) {
                break missingId;
            }
            id = R.id.tv_message;
            androidx.appcompat.widget.AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }
            id = R.id.tv_call;
            androidx.appcompat.widget.AppCompatTextView tvCall = ViewBindings.findChildViewById(rootView, id);
            if (tvCall == null) {
                break missingId;
            }
            id = R.id.tv_more;
            androidx.appcompat.widget.AppCompatTextView tvMore = ViewBindings.findChildViewById(rootView, id);
            if (tvMore == null) {
                break missingId;
            }
            return new ActivityCustomerDetailsBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, ivBg, clTop, tvTitle, appbar, customerTopView, magicIndicator, viewPager, emptyNestedScrollView, tvContact, tvMessage, tvCall, tvMore);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
