package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.zendelia.rxk.R;
import com.zendelia.rxk.widget.CustomerTopView;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds layout activity_customer_details: the views the callers read, looked up by id.
 */
public final class ActivityCustomerDetailsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatTextView tvCall;

    @NonNull
    public final AppCompatTextView tvMessage;

    @NonNull
    public final AppCompatTextView tvMore;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final ConstraintLayout clTop;

    @NonNull
    public final CustomerTopView customerTopView;

    @NonNull
    public final NestedScrollView emptyNestedScrollView;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final AppCompatTextView tvContact;

    @NonNull
    public final ViewPager viewPager;

    private ActivityCustomerDetailsBinding(@NonNull ConstraintLayout root, @NonNull AppCompatTextView tvCall, @NonNull AppCompatTextView tvMessage, @NonNull AppCompatTextView tvMore, @NonNull AppCompatTextView tvTitle, @NonNull ConstraintLayout clTop, @NonNull CustomerTopView customerTopView, @NonNull NestedScrollView emptyNestedScrollView, @NonNull MagicIndicator magicIndicator, @NonNull AppCompatTextView tvContact, @NonNull ViewPager viewPager) {
        this.root = root;
        this.tvCall = tvCall;
        this.tvMessage = tvMessage;
        this.tvMore = tvMore;
        this.tvTitle = tvTitle;
        this.clTop = clTop;
        this.customerTopView = customerTopView;
        this.emptyNestedScrollView = emptyNestedScrollView;
        this.magicIndicator = magicIndicator;
        this.tvContact = tvContact;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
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
            id = R.id.tv_call;
            AppCompatTextView tvCall = ViewBindings.findChildViewById(rootView, id);
            if (tvCall == null) {
                break missingId;
            }

            id = R.id.tv_message;
            AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tv_more;
            AppCompatTextView tvMore = ViewBindings.findChildViewById(rootView, id);
            if (tvMore == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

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

            id = R.id.emptyNestedScrollView;
            NestedScrollView emptyNestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (emptyNestedScrollView == null) {
                break missingId;
            }

            id = R.id.magicIndicator;
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.tv_contact;
            AppCompatTextView tvContact = ViewBindings.findChildViewById(rootView, id);
            if (tvContact == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new ActivityCustomerDetailsBinding((ConstraintLayout) rootView, tvCall, tvMessage, tvMore, tvTitle, clTop, customerTopView, emptyNestedScrollView, magicIndicator, tvContact, viewPager);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
