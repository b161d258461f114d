/*
 * Wraps a ConstraintLayout root and exposes eight descendants, including a refresh container, its
 * footer and a list. inflate builds the tree from a layout resource and passes the root to bind.
 * bind resolves each child by id in order and throws at the first one missing. The class only
 * stores the references and never wires the footer, refresh layout and list together.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

public final class RefreshListBinding2 implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatCheckBox checkBox;

    /**
     * contentLayout is a separate ConstraintLayout inside the tree, distinct from rootView even
     * though both have the same type.
     */
    public final ConstraintLayout contentLayout;

    /**
     * This field and refreshLayout are typed with the refresh library's classes. The lookup fails
     * with ClassCastException if the layout uses a different view type under these ids.
     */
    public final ClassicsFooter footer;

    public final LinearLayout container;

    public final RecyclerView recyclerView;

    public final SmartRefreshLayout refreshLayout;

    public final TextView titleText;

    public final AppCompatTextView actionText;

    private RefreshListBinding2(ConstraintLayout rootView, AppCompatCheckBox checkBox,
            ConstraintLayout contentLayout, ClassicsFooter footer, LinearLayout container,
            RecyclerView recyclerView, SmartRefreshLayout refreshLayout, TextView titleText,
            AppCompatTextView actionText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.contentLayout = contentLayout;
        this.footer = footer;
        this.container = container;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.actionText = actionText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RefreshListBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RefreshListBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching happens through addView, not the inflater. attachToParent true with a null
        // parent throws NullPointerException.
        View root = inflater.inflate(2131558470, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RefreshListBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = 2131362012;
            AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = 2131362056;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131362686;
            ClassicsFooter footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = 2131362697;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // The same id value is bound as recyclerView in InputListBinding and
            // RecyclerTextBinding.
            id = 2131363056;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131363057;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = 2131363559;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // This id value is named titleText in PersonalInfoBinding and submitText in
            // FilterFormBinding.
            id = 2131363611;
            AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeed. A root that is not a ConstraintLayout
            // fails the cast.
            return new RefreshListBinding2((ConstraintLayout) rootView, checkBox, contentLayout,
                    footer, container, recyclerView, refreshLayout, titleText, actionText);
        }
        // id holds the lookup that broke out of the block, so the thrown message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
