package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendelia.rxk.R;

/**
 * Binds the contract detail page: title bar, tab indicator with its pager, and the bottom actions.
 */
public final class ActivitySignDetailsBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clTop;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvTitle;

    @NonNull
    public final net.lucode.hackware.magicindicator.MagicIndicator magicIndicator;

    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvIncome;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvMessage;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvCall;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvMore;

    private ActivitySignDetailsBinding(@NonNull View root, View[] views) {
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) root;
        this.clTop = (androidx.constraintlayout.widget.ConstraintLayout) views[0];
        this.tvTitle = (androidx.appcompat.widget.AppCompatTextView) views[1];
        this.magicIndicator = (net.lucode.hackware.magicindicator.MagicIndicator) views[2];
        this.viewPager = (androidx.viewpager.widget.ViewPager) views[3];
        this.tvIncome = (androidx.appcompat.widget.AppCompatTextView) views[4];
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
    public static ActivitySignDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySignDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_sign_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySignDetailsBinding bind(@NonNull View rootView) {
        return new ActivitySignDetailsBinding(rootView, RequiredViews.find(rootView, R.id.cl_top, R.id.tv_title, R.id.magicIndicator, R.id.viewPager, R.id.tv_income, R.id.tv_message, R.id.tv_call, R.id.tv_more));
    }
}
