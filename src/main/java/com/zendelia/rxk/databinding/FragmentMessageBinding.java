package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zendelia.rxk.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds layout fragment_message: the views the callers read, looked up by id.
 */
public final class FragmentMessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final MagicIndicator indicator;

    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final RecyclerView recyclerList;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    private FragmentMessageBinding(@NonNull LinearLayout root, @NonNull MagicIndicator indicator, @NonNull LinearLayout layout, @NonNull RecyclerView recyclerList, @NonNull SmartRefreshLayout refreshLayout) {
        this.root = root;
        this.indicator = indicator;
        this.layout = layout;
        this.recyclerList = recyclerList;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMessageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.indicator;
            MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.layout;
            LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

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

            return new FragmentMessageBinding((LinearLayout) rootView, indicator, layout, recyclerList, refreshLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
