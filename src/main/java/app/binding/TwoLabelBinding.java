/*
 * Binds a LinearLayout-rooted layout to its two text views. inflate creates the layout from a
 * fixed resource id and passes the root to bind, which looks up both views in order and throws,
 * naming the first one it could not find, rather than returning a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoLabelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatTextView firstLabel;

    @NonNull
    public final AppCompatTextView secondLabel;

    private TwoLabelBinding(@NonNull LinearLayout root, @NonNull AppCompatTextView firstLabel, @NonNull AppCompatTextView secondLabel) {
        // The root is stored privately and returned only through getRoot.
        this.root = root;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TwoLabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is the layout root; a given parent only supplies
        // layout params until the optional add below.
        View root = inflater.inflate(2131558447, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static TwoLabelBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            // id is set before each lookup so that after a break it names the missing view.
            id = 2131363441;
            AppCompatTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }

            // Looked up only after the first label was found, so if both are missing, only the
            // first is reported.
            id = 2131363611;
            AppCompatTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }

            // Requires a LinearLayout root; any other type fails this cast with
            // ClassCastException.
            return new TwoLabelBinding((LinearLayout) rootView, firstLabel, secondLabel);
        }

        // Reached only through a break; the message includes the resource name of the missing
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
