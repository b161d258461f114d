/*
 * Gives typed access to a layout holding a ClassicsFooter, a RecyclerView and a SmartRefreshLayout
 * under a ConstraintLayout root. bind looks the three views up by id in that order and constructs
 * the binding only if all are found; the first missing one is reported by resource name in a
 * NullPointerException. There is no inflate method, so callers pass an already inflated view to
 * bind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

public final class ListRefreshBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ClassicsFooter footer;

    @NonNull
    public final RecyclerView listDisplay;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    private ListRefreshBinding(@NonNull ConstraintLayout rootView, @NonNull ClassicsFooter footer,
            @NonNull RecyclerView listDisplay, @NonNull SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.footer = footer;
        this.listDisplay = listDisplay;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListRefreshBinding bind(@NonNull View rootView) {
        // id tracks the current lookup so the message thrown after the labeled block names the
        // first view not found.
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

            // The root cast requires a ConstraintLayout; any other root type throws
            // ClassCastException here.
            return new ListRefreshBinding((ConstraintLayout) rootView, footer, listDisplay,
                    refreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
