package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.zendelia.rxk.R;
import com.zendelia.rxk.widget.CustomerTopView;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds layout activity_customer_sea_details: the views the callers read, looked up by id.
 */
public final class ActivityCustomerSeaDetailsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout clTop;

    @NonNull
    public final CustomerTopView customerTopView;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final AppCompatTextView titleView;

    private ActivityCustomerSeaDetailsBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout clTop, @NonNull CustomerTopView customerTopView, @NonNull MagicIndicator magicIndicator, @NonNull ViewPager pager, @NonNull AppCompatTextView titleView) {
        this.root = root;
        this.clTop = clTop;
        this.customerTopView = customerTopView;
        this.magicIndicator = magicIndicator;
        this.pager = pager;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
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
            ConstraintLayout clTop = ViewBindings.findChildViewById(rootView, id);
            if (clTop == null) {
                break missingId;
            }

            id = R.id.customerTopView;
            CustomerTopView customerTopView = ViewBindings.findChildViewById(rootView, id);
            if (customerTopView == null) {
                break missingId;
            }

            id = R.id.magicIndicator;
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new ActivityCustomerSeaDetailsBinding((ConstraintLayout) rootView, clTop, customerTopView, magicIndicator, pager, titleView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
