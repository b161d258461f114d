/*
 * Holds typed references to the views of one inflated layout whose root is a LinearLayout, so
 * callers reach the check box, texts, icon, containers and scroll view without repeated lookups.
 * Callers either use inflate, which creates the layout and passes its root to bind, or call bind
 * directly on a view tree they already have. bind resolves each child once, in a fixed order, and
 * only then builds the binding through the private constructor. If any child is absent it throws
 * rather than returning a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckableDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final LinearLayout detailContainer;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final LinearLayout sectionLayout;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView actionText;

    /**
     * Only bind calls this, and only after every lookup returned a view, so none of the arguments
     * is null.
     */
    private CheckableDetailBinding(@NonNull LinearLayout root, @NonNull CheckBox checkBox, @NonNull LinearLayout detailContainer, @NonNull AppCompatImageView icon, @NonNull LinearLayout sectionLayout, @NonNull TextView detailText, @NonNull NestedScrollView scrollView, @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView actionText) {
        this.root = root;
        this.checkBox = checkBox;
        this.detailContainer = detailContainer;
        this.icon = icon;
        this.sectionLayout = sectionLayout;
        this.detailText = detailText;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CheckableDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the inflater has no parent to build layout params from for the
        // root, and nothing is attached; the caller adds the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckableDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false so the result is the layout's own root rather than parent; a
        // non-null parent still supplies layout params, and attaching is done by hand below.
        View root = inflater.inflate(2131558604, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because it is used directly
            // here.
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static CheckableDetailBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the throw after it can still read which id was
        // being looked up.
        int id;

        missingId: {
            // Each step sets id before its lookup, so after a break id names the view that was not
            // found; the lookups run in this order and only the first missing view is reported.
            id = 2131362014;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = 2131362023;
            LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
            if (detailContainer == null) {
                break missingId;
            }

            id = 2131362591;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131362675;
            LinearLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
            if (sectionLayout == null) {
                break missingId;
            }

            id = 2131362882;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = 2131363130;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = 2131363410;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363551;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131363597;
            AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout; any other root type fails here with
            // a ClassCastException instead of the missing-view error.
            return new CheckableDetailBinding((LinearLayout) rootView, checkBox, detailContainer, icon, sectionLayout, detailText, scrollView, titleText, subtitleText, actionText);
        }

        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name so the message says which view is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
