package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.zendelia.rxk.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds layout activity_params_config_tag: the views the callers read, looked up by id.
 */
public final class ActivityParamsConfigTagBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatImageView ivAdd;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final ViewPager2 pager;

    private ActivityParamsConfigTagBinding(@NonNull LinearLayout root, @NonNull AppCompatImageView ivAdd, @NonNull MagicIndicator magicIndicator, @NonNull ViewPager2 pager) {
        this.root = root;
        this.ivAdd = ivAdd;
        this.magicIndicator = magicIndicator;
        this.pager = pager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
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
            AppCompatImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
            if (ivAdd == null) {
                break missingId;
            }

            id = R.id.magicIndicator;
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            return new ActivityParamsConfigTagBinding((LinearLayout) rootView, ivAdd, magicIndicator, pager);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
