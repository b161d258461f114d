/*
 * Gives typed access to the same three views as ListRefreshBinding, looked up by the same ids, but
 * under a LinearLayout root. bind resolves them in order and builds the binding only when all
 * exist; the first absent id is turned into its resource name and thrown in a
 * NullPointerException. Callers supply an inflated view, since there is no inflate method.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

public final class ListRefreshLinearBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ClassicsFooter footer;

    @NonNull
    public final RecyclerView listDisplay;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    private ListRefreshLinearBinding(@NonNull LinearLayout rootView, @NonNull ClassicsFooter footer,
            @NonNull RecyclerView listDisplay, @NonNull SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.footer = footer;
        this.listDisplay = listDisplay;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListRefreshLinearBinding bind(@NonNull View rootView) {
        // Same labeled-block pattern: id is set before each lookup so the error after the block
        // names the view that failed.
        int id;
        missingId: {
            id = 2131362686;
            ClassicsFooter footer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131362686);
            if (footer == null) {
                break missingId;
            }

            id = 2131363056;
            RecyclerView listDisplay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363056);
            if (listDisplay == null) {
                break missingId;
            }

            id = 2131363057;
            SmartRefreshLayout refreshLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363057);
            if (refreshLayout == null) {
                break missingId;
            }

            // Casting the root to LinearLayout is what sets this binding apart from
            // ListRefreshBinding; a ConstraintLayout root would throw ClassCastException here.
            return new ListRefreshLinearBinding((LinearLayout) rootView, footer, listDisplay,
                    refreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
