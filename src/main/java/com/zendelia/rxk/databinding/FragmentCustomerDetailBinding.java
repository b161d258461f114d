package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;

/**
 * Binds layout fragment_customer_detail: the views the callers read, looked up by id.
 */
public final class FragmentCustomerDetailBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final LinearLayout systemLayout;

    private FragmentCustomerDetailBinding(@NonNull NestedScrollView root, @NonNull FrameLayout content, @NonNull LinearLayout systemLayout) {
        this.root = root;
        this.content = content;
        this.systemLayout = systemLayout;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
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
            FrameLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.systemLayout;
            LinearLayout systemLayout = ViewBindings.findChildViewById(rootView, id);
            if (systemLayout == null) {
                break missingId;
            }

            return new FragmentCustomerDetailBinding((NestedScrollView) rootView, content, systemLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
