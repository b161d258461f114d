package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendelia.rxk.R;

/** View binding of layout/fragment_enterprise_contact.xml, written by hand: only the views the callers use. */
public final class FragmentEnterpriseContactBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerList;

    private FragmentEnterpriseContactBinding(@NonNull android.widget.FrameLayout rootView, @NonNull com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout, @NonNull androidx.recyclerview.widget.RecyclerView recyclerList) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.recyclerList = recyclerList;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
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
            id = R.id.refreshLayout;
            com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.recyclerList;
            androidx.recyclerview.widget.RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }
            return new FragmentEnterpriseContactBinding((android.widget.FrameLayout) rootView, refreshLayout, recyclerList);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
