package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.zendelia.rxk.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds layout activity_todo_manage: the views the callers read, looked up by id.
 */
public final class ActivityTodoManageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatTextView actionText;

    @NonNull
    public final AppCompatEditText etSearch;

    @NonNull
    public final AppCompatImageView ivSearchDel;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final TextView recycleRuleText;

    @NonNull
    public final TextView tvCustomer;

    @NonNull
    public final ViewPager viewPager;

    private ActivityTodoManageBinding(@NonNull LinearLayout root, @NonNull AppCompatTextView actionText, @NonNull AppCompatEditText etSearch, @NonNull AppCompatImageView ivSearchDel, @NonNull MagicIndicator magicIndicator, @NonNull TextView recycleRuleText, @NonNull TextView tvCustomer, @NonNull ViewPager viewPager) {
        this.root = root;
        this.actionText = actionText;
        this.etSearch = etSearch;
        this.ivSearchDel = ivSearchDel;
        this.magicIndicator = magicIndicator;
        this.recycleRuleText = recycleRuleText;
        this.tvCustomer = tvCustomer;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityTodoManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTodoManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_todo_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTodoManageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_title;
            AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = R.id.et_search;
            AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.iv_search_del;
            AppCompatImageView ivSearchDel = ViewBindings.findChildViewById(rootView, id);
            if (ivSearchDel == null) {
                break missingId;
            }

            id = R.id.magicIndicator;
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.recycleRuleText;
            TextView recycleRuleText = ViewBindings.findChildViewById(rootView, id);
            if (recycleRuleText == null) {
                break missingId;
            }

            id = R.id.tv_customer;
            TextView tvCustomer = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomer == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new ActivityTodoManageBinding((LinearLayout) rootView, actionText, etSearch, ivSearchDel, magicIndicator, recycleRuleText, tvCustomer, viewPager);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
