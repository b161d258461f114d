/*
 * Wraps a layout whose root is a LinearLayout and exposes eight of its descendants. inflate builds
 * the tree from a layout resource and passes the root to bind. bind resolves each child by id in
 * order and throws at the first one missing, naming it. The fields are final and set once, so they
 * hold whatever views the lookups found at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.luck.picture.lib.R;

public final class InputListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleText;

    /**
     * Typed as plain View, so any widget carrying this id satisfies the lookup. A cast is needed
     * before using anything more specific.
     */
    public final View divider;

    public final RecyclerView recyclerView;

    public final TextView countText;

    public final EditText searchInput;

    public final LinearLayout filterLayout;

    public final TextView emptyText;

    public final LinearLayout topLayout;

    private InputListBinding(LinearLayout rootView, TextView titleText, View divider,
            RecyclerView recyclerView, TextView countText, EditText searchInput,
            LinearLayout filterLayout, TextView emptyText, LinearLayout topLayout) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.divider = divider;
        this.recyclerView = recyclerView;
        this.countText = countText;
        this.searchInput = searchInput;
        this.filterLayout = filterLayout;
        this.emptyText = emptyText;
        this.topLayout = topLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static InputListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static InputListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so layout params can be generated. Attaching happens through
        // addView below, and that call needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(2131558474, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InputListBinding bind(View rootView) {
        int id;
        missingId: {
            id = 2131361884;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362717;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = 2131363056;
            // The same id value is bound as recyclerView in RecyclerTextBinding and
            // RefreshListBinding2.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131363120;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = 2131363265;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = 2131363266;
            LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterLayout == null) {
                break missingId;
            }

            id = 2131363334;
            // The same id value is bound as textView in RecyclerTextBinding and TabPagerBinding2.
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // Unlike the other lookups, this id is read from the imported library's R class
            // instead of a literal. It resolves to whatever value that class holds for top, so the
            // layout's view must carry that same id value.
            id = R.id.top;
            LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed. A root that is not a LinearLayout
            // makes the cast throw ClassCastException.
            return new InputListBinding((LinearLayout) rootView, titleText, divider, recyclerView,
                    countText, searchInput, filterLayout, emptyText, topLayout);
        }
        // Converts the failing id to its resource name. If that id is unknown, getResourceName
        // throws Resources.NotFoundException before the NullPointerException is built.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
