/*
 * Wraps a screen layout of an app bar, a custom top view, a magic indicator, eight text views, a
 * view pager and a bottom bar, giving typed access to each. inflate creates the view tree and
 * passes its root to bind; bind resolves sixteen child views by id in a fixed order and builds the
 * binding only when every one is present. All fields are final and set once in the private
 * constructor, so nothing here changes after construction.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.R;
import com.zendelia.rxk.widget.CustomerTopView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * The constructor is private, so bind, directly or through inflate, is the only way to get an
 * instance.
 */
public final class CustomerActivityBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Kept private and exposed through getRoot, typed as ConstraintLayout because bind casts the
     * passed view to it.
     */
    @NonNull
    private final ConstraintLayout rootView;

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
    public final AppCompatImageView globalBackIcon;

    @NonNull
    public final MagicIndicator tabIndicator;

    @NonNull
    public final AppCompatTextView firstTab;

    @NonNull
    public final AppCompatTextView secondTab;

    @NonNull
    public final AppCompatTextView thirdTab;

    @NonNull
    public final AppCompatTextView fourthTab;

    @NonNull
    public final AppCompatTextView fifthTab;

    @NonNull
    public final AppCompatTextView sixthTab;

    @NonNull
    public final AppCompatTextView seventhTab;

    @NonNull
    public final AppCompatTextView eighthTab;

    @NonNull
    public final ViewPager pageScroller;

    private CustomerActivityBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull LinearLayout bottomBar, @NonNull ConstraintLayout contentLayout,
            @NonNull CoordinatorLayout coordinator, @NonNull CustomerTopView topView,
            @NonNull AppCompatImageView globalBackIcon, @NonNull MagicIndicator tabIndicator,
            @NonNull AppCompatTextView firstTab, @NonNull AppCompatTextView secondTab,
            @NonNull AppCompatTextView thirdTab, @NonNull AppCompatTextView fourthTab,
            @NonNull AppCompatTextView fifthTab, @NonNull AppCompatTextView sixthTab,
            @NonNull AppCompatTextView seventhTab, @NonNull AppCompatTextView eighthTab,
            @NonNull ViewPager pageScroller) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.bottomBar = bottomBar;
        this.contentLayout = contentLayout;
        this.coordinator = coordinator;
        this.topView = topView;
        this.globalBackIcon = globalBackIcon;
        this.tabIndicator = tabIndicator;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = thirdTab;
        this.fourthTab = fourthTab;
        this.fifthTab = fifthTab;
        this.sixthTab = sixthTab;
        this.seventhTab = seventhTab;
        this.eighthTab = eighthTab;
        this.pageScroller = pageScroller;
    }

    /**
     * Returns the view given to bind, the one to attach or set as content.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomerActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomerActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent but never lets the inflater attach, so parent only supplies
        // layout params; attachment happens through addView below, which needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(2131558466, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomerActivityBinding bind(@NonNull View rootView) {
        // id always holds the resource id being looked up, so when a lookup fails and control
        // breaks out of the labeled block, it names the first missing view.
        int id;
        missingId: {
            id = 2131361902;
            // ViewBindings.findChildViewById searches the views below the root and returns null
            // when none has the id.
            AppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131361902);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.bottom;
            LinearLayout bottomBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bottom);
            if (bottomBar == null) {
                break missingId;
            }

            id = 2131362056;
            ConstraintLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131362056);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131362104;
            CoordinatorLayout coordinator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131362104);
            if (coordinator == null) {
                break missingId;
            }

            id = 2131362144;
            CustomerTopView topView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131362144);
            if (topView == null) {
                break missingId;
            }

            id = 2131362595;
            AppCompatImageView globalBackIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131362595);
            if (globalBackIcon == null) {
                break missingId;
            }

            id = 2131362770;
            MagicIndicator tabIndicator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131362770);
            if (tabIndicator == null) {
                break missingId;
            }

            id = 2131363408;
            AppCompatTextView firstTab = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363408);
            if (firstTab == null) {
                break missingId;
            }

            id = 2131363422;
            AppCompatTextView secondTab = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363422);
            if (secondTab == null) {
                break missingId;
            }

            id = 2131363448;
            AppCompatTextView thirdTab = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363448);
            if (thirdTab == null) {
                break missingId;
            }

            id = 2131363483;
            AppCompatTextView fourthTab = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363483);
            if (fourthTab == null) {
                break missingId;
            }

            id = 2131363517;
            AppCompatTextView fifthTab = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363517);
            if (fifthTab == null) {
                break missingId;
            }

            id = 2131363521;
            AppCompatTextView sixthTab = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363521);
            if (sixthTab == null) {
                break missingId;
            }

            id = 2131363611;
            AppCompatTextView seventhTab = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363611);
            if (seventhTab == null) {
                break missingId;
            }

            id = 2131363632;
            AppCompatTextView eighthTab = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363632);
            if (eighthTab == null) {
                break missingId;
            }

            id = 2131363678;
            ViewPager pageScroller = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363678);
            if (pageScroller == null) {
                break missingId;
            }

            // Reached only after all sixteen lookups succeed; the root cast throws
            // ClassCastException if the view is not a ConstraintLayout.
            return new CustomerActivityBinding((ConstraintLayout) rootView, appBar, bottomBar,
                    contentLayout, coordinator, topView, globalBackIcon, tabIndicator,
                    firstTab, secondTab, thirdTab, fourthTab, fifthTab, sixthTab, seventhTab,
                    eighthTab, pageScroller);
        }
        // getResourceName turns the numeric id into its package:type/name form so the error
        // message names the view.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException carrying that name; no partial binding is
        // ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
