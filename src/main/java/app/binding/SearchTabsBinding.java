/*
 * Binds the children of one inflated layout with a LinearLayout root to typed fields. inflate
 * builds the tree from a fixed layout resource and forwards its root to bind, which finds each
 * required child by id in a fixed order and throws, naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.zendelia.rxk.widget.SearchEditView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class SearchTabsBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final LinearLayout tabLayout;

    public final MagicIndicator tabIndicator;

    public final SearchEditView searchView;

    public final TextView startText;

    public final TextView endText;

    public final AppCompatTextView titleText;

    public final ViewPager pager;

    /**
     * Arguments must be given in the order in which bind finds the views. Several share the
     * TextView type, so a swapped pair compiles but puts views under the wrong field names.
     */
    private SearchTabsBinding(
            LinearLayout rootView
            , LinearLayout tabLayout
            , MagicIndicator tabIndicator
            , SearchEditView searchView
            , TextView startText
            , TextView endText
            , AppCompatTextView titleText
            , ViewPager pager
    ) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.tabIndicator = tabIndicator;
        this.searchView = searchView;
        this.startText = startText;
        this.endText = endText;
        this.titleText = titleText;
        this.pager = pager;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SearchTabsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SearchTabsBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent supplies layout parameters without attaching the root, so the returned
        // binding always wraps the inflated root. Attachment happens only through addView, which
        // needs a non-null parent.
        View root = inflater.inflate(2131558486, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SearchTabsBinding bind(View rootView) {
        // Each lookup stores its id first so that a missing view can be reported by name.
        int id;
        // Only the failure path leaves this block, with id holding the lookup that returned null;
        // the success path returns inside it.
        missingId: {
            id = 2131362694;
            LinearLayout tabLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362694);
            if (tabLayout == null) {
                break missingId;
            }

            id = 2131362770;
            MagicIndicator tabIndicator = (MagicIndicator) ViewBindings.findChildViewById(rootView, 2131362770);
            if (tabIndicator == null) {
                break missingId;
            }

            id = 2131363138;
            SearchEditView searchView = (SearchEditView) ViewBindings.findChildViewById(rootView, 2131363138);
            if (searchView == null) {
                break missingId;
            }

            id = 2131363569;
            TextView startText = (TextView) ViewBindings.findChildViewById(rootView, 2131363569);
            if (startText == null) {
                break missingId;
            }

            id = 2131363587;
            TextView endText = (TextView) ViewBindings.findChildViewById(rootView, 2131363587);
            if (endText == null) {
                break missingId;
            }

            id = 2131363611;
            // Cast to AppCompatTextView, while startText and endText are plain TextView. A widget
            // of another class under this id throws ClassCastException.
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363611);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363678;
            ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, 2131363678);
            if (pager == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all seven children are found. A root of
            // another type therefore fails with ClassCastException rather than the named-id error.
            return new SearchTabsBinding((LinearLayout) rootView, tabLayout, tabIndicator,
                    searchView, startText, endText, titleText, pager);
        }
        // For example, a missing pager leaves id at the value set just before its lookup, and that
        // entry name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
