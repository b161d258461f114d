package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendelia.rxk.R;

/** View binding of layout/fragment_customer_detail.xml, written by hand: only the views the callers use. */
public final class FragmentCustomerDetailBinding implements ViewBinding {
    @NonNull
    private final androidx.core.widget.NestedScrollView rootView;

    @NonNull
    public final android.widget.FrameLayout content;

    @NonNull
    public final android.widget.LinearLayout systemLayout;

    private FragmentCustomerDetailBinding(@NonNull androidx.core.widget.NestedScrollView rootView, @NonNull android.widget.FrameLayout content, @NonNull android.widget.LinearLayout systemLayout) {
        this.rootView = rootView;
        this.content = content;
        this.systemLayout = systemLayout;
    }

    @Override
    @NonNull
    public androidx.core.widget.NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCustomerDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCustomerDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_customer_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCustomerDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.content;
            android.widget.FrameLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            id = R.id.systemLayout;
            android.widget.LinearLayout systemLayout = ViewBindings.findChildViewById(rootView, id);
            if (systemLayout == null) {
                break missingId;
            }
            return new FragmentCustomerDetailBinding((androidx.core.widget.NestedScrollView) rootView, content, systemLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
