package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendelia.rxk.R;

/** View binding of layout/activity_params_config_tag_edit.xml, written by hand: only the views the callers use. */
public final class ActivityParamsConfigTagEditBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.TextView emptyText;

    @NonNull
    public final android.widget.TextView saveText;

    @NonNull
    public final android.widget.EditText searchInput;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @NonNull
    public final android.widget.TextView addTagText;

    private ActivityParamsConfigTagEditBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView emptyText, @NonNull android.widget.TextView saveText, @NonNull android.widget.EditText searchInput, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull android.widget.TextView addTagText) {
        this.rootView = rootView;
        this.emptyText = emptyText;
        this.saveText = saveText;
        this.searchInput = searchInput;
        this.recyclerView = recyclerView;
        this.addTagText = addTagText;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityParamsConfigTagEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityParamsConfigTagEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_params_config_tag_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityParamsConfigTagEditBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.titleText;
            android.widget.TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }
            id = R.id.saveText;
            android.widget.TextView saveText = ViewBindings.findChildViewById(rootView, id);
            if (saveText == null) {
                break missingId;
            }
            id = R.id.tagGroupTitleText;
            android.widget.EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.addTagText;
            android.widget.TextView addTagText = ViewBindings.findChildViewById(rootView, id);
            if (addTagText == null) {
                break missingId;
            }
            return new ActivityParamsConfigTagEditBinding((android.widget.LinearLayout) rootView, emptyText, saveText, searchInput, recyclerView, addTagText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
