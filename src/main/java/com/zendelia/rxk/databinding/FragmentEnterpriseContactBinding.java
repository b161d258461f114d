package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zendelia.rxk.R;

/**
 * Binds layout fragment_enterprise_contact: the views the callers read, looked up by id.
 */
public final class FragmentEnterpriseContactBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final RecyclerView recyclerList;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    private FragmentEnterpriseContactBinding(@NonNull FrameLayout root, @NonNull RecyclerView recyclerList, @NonNull SmartRefreshLayout refreshLayout) {
        this.root = root;
        this.recyclerList = recyclerList;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentEnterpriseContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEnterpriseContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_enterprise_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEnterpriseContactBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.recyclerList;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            return new FragmentEnterpriseContactBinding((FrameLayout) rootView, recyclerList, refreshLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
