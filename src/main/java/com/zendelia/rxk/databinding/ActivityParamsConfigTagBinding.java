package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendelia.rxk.R;

/** View binding of layout/activity_params_config_tag.xml, written by hand: only the views the callers use. */
public final class ActivityParamsConfigTagBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivAdd;

    @NonNull
    public final net.lucode.hackware.magicindicator.MagicIndicator magicIndicator;

    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 pager;

    private ActivityParamsConfigTagBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatImageView ivAdd, @NonNull net.lucode.hackware.magicindicator.MagicIndicator magicIndicator, @NonNull androidx.viewpager2.widget.ViewPager2 pager) {
        this.rootView = rootView;
        this.ivAdd = ivAdd;
        this.magicIndicator = magicIndicator;
        this.pager = pager;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityParamsConfigTagBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityParamsConfigTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_params_config_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityParamsConfigTagBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_add;
            androidx.appcompat.widget.AppCompatImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
            if (ivAdd == null) {
                break missingId;
            }
            id = R.id.magicIndicator;
            net.lucode.hackware.magicindicator.MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }
            id = R.id.viewPager;
            androidx.viewpager2.widget.ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            return new ActivityParamsConfigTagBinding((android.widget.LinearLayout) rootView, ivAdd, magicIndicator, pager);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
