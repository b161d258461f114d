package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendelia.rxk.R;

/** View binding of layout/activity_customer_sea_details.xml, written by hand: only the views the callers use. */
public final class ActivityCustomerSeaDetailsBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clTop;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleView;

    @NonNull
    public final com.zendelia.rxk.widget.CustomerTopView customerTopView;

    @NonNull
    public final net.lucode.hackware.magicindicator.MagicIndicator magicIndicator;

    @NonNull
    public final androidx.viewpager.widget.ViewPager pager;

    private ActivityCustomerSeaDetailsBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull androidx.constraintlayout.widget.ConstraintLayout clTop, @NonNull androidx.appcompat.widget.AppCompatTextView titleView, @NonNull com.zendelia.rxk.widget.CustomerTopView customerTopView, @NonNull net.lucode.hackware.magicindicator.MagicIndicator magicIndicator, @NonNull androidx.viewpager.widget.ViewPager pager) {
        this.rootView = rootView;
        this.clTop = clTop;
        this.titleView = titleView;
        this.customerTopView = customerTopView;
        this.magicIndicator = magicIndicator;
        this.pager = pager;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCustomerSeaDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCustomerSeaDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_customer_sea_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCustomerSeaDetailsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cl_top;
            androidx.constraintlayout.widget.ConstraintLayout clTop = ViewBindings.findChildViewById(rootView, id);
            if (clTop == null) {
                break missingId;
            }
            id = R.id.tv_title;
            androidx.appcompat.widget.AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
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
            androidx.viewpager.widget.ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            return new ActivityCustomerSeaDetailsBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, clTop, titleView, customerTopView, magicIndicator, pager);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
