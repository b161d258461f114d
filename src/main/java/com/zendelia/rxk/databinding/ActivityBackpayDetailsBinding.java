package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendelia.rxk.R;

/**
 * Binds the repayment detail page: title bar, customer card, tab indicator with its pager, and the bottom actions.
 */
public final class ActivityBackpayDetailsBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clTop;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvTitle;

    @NonNull
    public final com.zendelia.rxk.widget.CustomerTopView customerTopView;

    @NonNull
    public final net.lucode.hackware.magicindicator.MagicIndicator magicIndicator;

    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvMessage;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvCall;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvMore;

    private ActivityBackpayDetailsBinding(@NonNull View root, View[] views) {
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) root;
        this.clTop = (androidx.constraintlayout.widget.ConstraintLayout) views[0];
        this.tvTitle = (androidx.appcompat.widget.AppCompatTextView) views[1];
        this.customerTopView = (com.zendelia.rxk.widget.CustomerTopView) views[2];
        this.magicIndicator = (net.lucode.hackware.magicindicator.MagicIndicator) views[3];
        this.viewPager = (androidx.viewpager.widget.ViewPager) views[4];
        this.tvMessage = (androidx.appcompat.widget.AppCompatTextView) views[5];
        this.tvCall = (androidx.appcompat.widget.AppCompatTextView) views[6];
        this.tvMore = (androidx.appcompat.widget.AppCompatTextView) views[7];
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityBackpayDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBackpayDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_backpay_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBackpayDetailsBinding bind(@NonNull View rootView) {
        return new ActivityBackpayDetailsBinding(rootView, RequiredViews.find(rootView, R.id.cl_top, R.id.tv_title, R.id.customerTopView, R.id.magicIndicator, R.id.viewPager, R.id.tv_message, R.id.tv_call, R.id.tv_more));
    }
}
