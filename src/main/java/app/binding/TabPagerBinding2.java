/*
 * Wraps a LinearLayout root holding an image, a tab indicator, a text view and a ViewPager2.
 * inflate builds the tree and passes its root to bind. bind finds each child by id and throws at
 * the first one missing. This class stores the indicator and the pager side by side and does not
 * connect them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class TabPagerBinding2 implements ViewBinding {
    private final LinearLayout rootView;

    public final AppCompatImageView imageView;

    /**
     * indicator and pager are separate references. Any syncing of tabs with pages is outside this
     * class.
     */
    public final MagicIndicator indicator;

    public final TextView textView;

    public final ViewPager2 pager;

    private TabPagerBinding2(LinearLayout rootView, AppCompatImageView imageView,
            MagicIndicator indicator, TextView textView, ViewPager2 pager) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.indicator = indicator;
        this.textView = textView;
        this.pager = pager;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TabPagerBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TabPagerBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params. A true attachToParent with a null parent
        // fails at addView.
        View root = inflater.inflate(2131558473, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TabPagerBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = 2131362589;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131362770;
            MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            // The same id value is bound as emptyText in InputListBinding and as textView in
            // RecyclerTextBinding.
            id = 2131363334;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = 2131363678;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // Reached only when all four lookups succeed. The cast requires a LinearLayout root.
            return new TabPagerBinding2((LinearLayout) rootView, imageView, indicator, textView,
                    pager);
        }
        // Names the first missing id. getResourceName throws Resources.NotFoundException if that
        // id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
