/*
 * Holds typed references to eight children of a LinearLayout-rooted layout: an editable search
 * field, an icon, a container, a MagicIndicator, two plain text views, an action text and a
 * ViewPager. inflate builds the layout from a fixed resource id and passes its root to bind, which
 * resolves each child once in declaration order. A missing child stops bind immediately with an
 * exception naming that view's id, so a returned binding always has all eight fields set and they
 * never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class TabIndicatorBinding implements ViewBinding {
    /**
     * Kept private; callers get it through getRoot, and it is the same view passed to bind.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatEditText searchEdit;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final MagicIndicator indicator;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final AppCompatTextView actionText;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Private, so instances come only from bind, which has already checked every argument.
     */
    private TabIndicatorBinding(@NonNull LinearLayout root, @NonNull AppCompatEditText searchEdit, @NonNull AppCompatImageView icon, @NonNull LinearLayout container, @NonNull MagicIndicator indicator, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull AppCompatTextView actionText, @NonNull ViewPager viewPager) {
        this.root = root;
        this.searchEdit = searchEdit;
        this.icon = icon;
        this.container = container;
        this.indicator = indicator;
        this.firstText = firstText;
        this.secondText = secondText;
        this.actionText = actionText;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no parent layout params apply and nothing is attached; the
        // caller places the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false so the returned view is the layout's own root; a non-null parent
        // only provides layout params before the manual add.
        View root = inflater.inflate(2131558500, parent, false);
        // parent is used without a null check here, so it must be non-null whenever attachToParent
        // is true.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static TabIndicatorBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            // Each step records id before looking it up, so a break leaves the failing id for the
            // message below.
            id = 2131362312;
            AppCompatEditText searchEdit = ViewBindings.findChildViewById(rootView, id);
            if (searchEdit == null) {
                break missingId;
            }

            id = 2131362630;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131362701;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // Same numeric id as the indicator looked up by HomeScreenBinding; each binding
            // searches only its own root, so the two never clash.
            id = 2131362770;
            MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = 2131363054;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = 2131363430;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // Looked up late in the sequence; if an earlier child is missing, this one is never
            // checked.
            id = 2131363611;
            AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = 2131363678;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so another root type raises ClassCastException
            // instead of the missing-view error.
            return new TabIndicatorBinding((LinearLayout) rootView, searchEdit, icon, container, indicator, firstText, secondText, actionText, viewPager);
        }

        // Only reachable by break; getResourceName turns the saved numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
