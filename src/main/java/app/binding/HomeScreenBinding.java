/*
 * Binds a layout whose root is a ConstraintLayout to fifteen typed fields: an app bar, a bottom
 * bar, a content layout, a coordinator, a top view, an icon, an indicator, seven text views and a
 * ViewPager. inflate creates the layout from a fixed resource id, optionally adds it to a parent,
 * and hands the root to bind. bind looks up the fifteen children in declaration order, stopping at
 * the first one it cannot find and throwing with that id's resource name. Only when all are
 * present does it build the binding, whose fields never change afterwards.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.R;
import com.zendelia.rxk.widget.CustomerTopView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class HomeScreenBinding implements ViewBinding {
    /**
     * The inflated root itself, kept private and reached through getRoot; the public fields are
     * its descendants.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final CustomerTopView topView;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final MagicIndicator indicator;

    @NonNull
    public final AppCompatTextView tabOne;

    @NonNull
    public final AppCompatTextView tabTwo;

    @NonNull
    public final AppCompatTextView tabThree;

    @NonNull
    public final AppCompatTextView tabFour;

    @NonNull
    public final AppCompatTextView tabFive;

    @NonNull
    public final AppCompatTextView tabSix;

    @NonNull
    public final AppCompatTextView tabSeven;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Private so the only way to obtain an instance is through bind, which guarantees every
     * argument was found.
     */
    private HomeScreenBinding(@NonNull ConstraintLayout root, @NonNull AppBarLayout appBar, @NonNull LinearLayout bottomBar, @NonNull ConstraintLayout contentLayout, @NonNull CoordinatorLayout coordinator, @NonNull CustomerTopView topView, @NonNull AppCompatImageView iconView, @NonNull MagicIndicator indicator, @NonNull AppCompatTextView tabOne, @NonNull AppCompatTextView tabTwo, @NonNull AppCompatTextView tabThree, @NonNull AppCompatTextView tabFour, @NonNull AppCompatTextView tabFive, @NonNull AppCompatTextView tabSix, @NonNull AppCompatTextView tabSeven, @NonNull ViewPager viewPager) {
        this.root = root;
        this.appBar = appBar;
        this.bottomBar = bottomBar;
        this.contentLayout = contentLayout;
        this.coordinator = coordinator;
        this.topView = topView;
        this.iconView = iconView;
        this.indicator = indicator;
        this.tabOne = tabOne;
        this.tabTwo = tabTwo;
        this.tabThree = tabThree;
        this.tabFour = tabFour;
        this.tabFive = tabFive;
        this.tabSix = tabSix;
        this.tabSeven = tabSeven;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form that inflates without a parent and without attaching, leaving placement
        // of the root to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so inflate returns the layout root itself; when a parent is
        // given it only provides layout params until the explicit add below.
        View root = inflater.inflate(2131558437, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException if attachToParent is true but parent is null, since no
            // check guards this call.
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static HomeScreenBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; the final throw reads it to name the view that
        // was missing.
        int id;

        missingId: {
            // id is assigned before each lookup so that a break leaves the id of the failing view
            // in place for the error message.
            id = 2131361902;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            // This id comes from a field of the imported R class instead of a numeric literal; it
            // is a plain int like the others, so the lookup and the error message treat it the
            // same way.
            id = R.id.bottom;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = 2131362056;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131362104;
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }

            id = 2131362144;
            CustomerTopView topView = ViewBindings.findChildViewById(rootView, id);
            if (topView == null) {
                break missingId;
            }

            id = 2131362595;
            AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = 2131362770;
            MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            // The seven text views are fetched one after another; if an earlier one is missing the
            // method stops there, so a later missing view goes unreported until the earlier one is
            // present.
            id = 2131363408;
            AppCompatTextView tabOne = ViewBindings.findChildViewById(rootView, id);
            if (tabOne == null) {
                break missingId;
            }

            id = 2131363422;
            AppCompatTextView tabTwo = ViewBindings.findChildViewById(rootView, id);
            if (tabTwo == null) {
                break missingId;
            }

            id = 2131363448;
            AppCompatTextView tabThree = ViewBindings.findChildViewById(rootView, id);
            if (tabThree == null) {
                break missingId;
            }

            id = 2131363517;
            AppCompatTextView tabFour = ViewBindings.findChildViewById(rootView, id);
            if (tabFour == null) {
                break missingId;
            }

            id = 2131363521;
            AppCompatTextView tabFive = ViewBindings.findChildViewById(rootView, id);
            if (tabFive == null) {
                break missingId;
            }

            id = 2131363611;
            AppCompatTextView tabSix = ViewBindings.findChildViewById(rootView, id);
            if (tabSix == null) {
                break missingId;
            }

            id = 2131363632;
            AppCompatTextView tabSeven = ViewBindings.findChildViewById(rootView, id);
            if (tabSeven == null) {
                break missingId;
            }

            // Last lookup; reaching the constructor below requires this and all fourteen earlier
            // lookups to have succeeded.
            id = 2131363678;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of another type fails with a
            // ClassCastException rather than the missing-view error.
            return new HomeScreenBinding((ConstraintLayout) rootView, appBar, bottomBar, contentLayout, coordinator, topView, iconView, indicator, tabOne, tabTwo, tabThree, tabFour, tabFive, tabSix, tabSeven, viewPager);
        }

        // Only reachable by breaking out of the block; getResourceName converts the saved id into
        // its resource name for the exception text.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
