/*
 * Binds a LinearLayout-rooted layout to three typed children: a RecyclerView, a SmartRefreshLayout
 * and a text view. inflate creates the layout from a fixed resource id, optionally attaches it,
 * and passes the root to bind. bind looks the children up in a fixed order and throws with the
 * resource name of the first missing one, so a returned binding has all three set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class RecyclerRefreshBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; it is the view bind received.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final AppCompatTextView titleText;

    private RecyclerRefreshBinding(@NonNull LinearLayout root, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull AppCompatTextView titleText) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false so the result is the layout root, not parent; parent, if given,
        // only supplies layout params before the optional add.
        View root = inflater.inflate(2131558435, parent, false);
        if (attachToParent) {
            // parent must be non-null if attachToParent is true.
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static RecyclerRefreshBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            // id is set before each lookup so the throw below can name whichever view was not
            // found first.
            id = 2131363056;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Looked up only after the RecyclerView was found; if both are missing, only the
            // RecyclerView's id is reported.
            id = 2131363057;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            // The same numeric id is used for differently named fields in other bindings; each
            // lookup searches only this binding's root.
            id = 2131363611;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
            return new RecyclerRefreshBinding((LinearLayout) rootView, recyclerView, refreshLayout, titleText);
        }

        // Reached only by breaking out of the block after a null lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
