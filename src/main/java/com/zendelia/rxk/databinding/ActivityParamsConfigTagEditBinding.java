package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;

/**
 * Binds layout activity_params_config_tag_edit: the views the callers read, looked up by id.
 */
public final class ActivityParamsConfigTagEditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView addTagText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView saveText;

    @NonNull
    public final EditText searchInput;

    private ActivityParamsConfigTagEditBinding(@NonNull LinearLayout root, @NonNull TextView addTagText, @NonNull RecyclerView recyclerView, @NonNull TextView saveText, @NonNull EditText searchInput) {
        this.root = root;
        this.addTagText = addTagText;
        this.recyclerView = recyclerView;
        this.saveText = saveText;
        this.searchInput = searchInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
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
            id = R.id.addTagText;
            TextView addTagText = ViewBindings.findChildViewById(rootView, id);
            if (addTagText == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.saveText;
            TextView saveText = ViewBindings.findChildViewById(rootView, id);
            if (saveText == null) {
                break missingId;
            }

            id = R.id.tagGroupTitleText;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            return new ActivityParamsConfigTagEditBinding((LinearLayout) rootView, addTagText, recyclerView, saveText, searchInput);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
