/*
 * Wraps a LinearLayout root that holds a RecyclerView and a TextView. inflate builds the tree and
 * passes it to bind, which finds both by id and throws if either is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerTextBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerView;

    public final TextView textView;

    private RecyclerTextBinding(LinearLayout rootView, RecyclerView recyclerView,
            TextView textView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.textView = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecyclerTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params only. Attaching is left to addView, which needs a
        // non-null parent.
        View root = inflater.inflate(2131558472, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerTextBinding bind(View rootView) {
        int id;
        missingId: {
            // The same id values are bound elsewhere under other names: this one in
            // InputListBinding and RefreshListBinding2, and the next one in InputListBinding and
            // TabPagerBinding2.
            id = 2131363056;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131363334;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // Reached only when both lookups succeed. The cast requires a LinearLayout root.
            return new RecyclerTextBinding((LinearLayout) rootView, recyclerView, textView);
        }
        // The message names whichever of the two ids failed first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
