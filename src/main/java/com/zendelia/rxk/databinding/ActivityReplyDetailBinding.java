package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;
import com.zendelia.rxk.ui.main.message.activity.node.NodeLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds layout activity_reply_detail: the views the callers read, looked up by id.
 */
public final class ActivityReplyDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final FrameLayout layoutContent;

    @NonNull
    public final LinearLayout systemLayout;

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final MagicIndicator tabIndicator;

    @NonNull
    public final NodeLayout nodeLayout;

    @NonNull
    public final AppCompatTextView turn;

    @NonNull
    public final LinearLayout bottom;

    @NonNull
    public final View space;

    @NonNull
    public final AppCompatTextView copyOnApproval;

    @NonNull
    public final AppCompatTextView cancellation;

    @NonNull
    public final AppCompatTextView revoke;

    @NonNull
    public final AppCompatTextView refusal;

    @NonNull
    public final AppCompatTextView pass;

    @NonNull
    public final AppCompatTextView complete;

    @NonNull
    public final AppCompatTextView label2Text;

    @NonNull
    public final AppCompatTextView label3Text;

    @NonNull
    public final AppCompatTextView label4Text;

    @NonNull
    public final AppCompatTextView label6Text;

    private ActivityReplyDetailBinding(@NonNull ConstraintLayout root, @NonNull NestedScrollView scrollView, @NonNull FrameLayout layoutContent, @NonNull LinearLayout systemLayout, @NonNull LinearLayout actionLayout, @NonNull MagicIndicator tabIndicator, @NonNull NodeLayout nodeLayout, @NonNull AppCompatTextView turn, @NonNull LinearLayout bottom, @NonNull View space, @NonNull AppCompatTextView copyOnApproval, @NonNull AppCompatTextView cancellation, @NonNull AppCompatTextView revoke, @NonNull AppCompatTextView refusal, @NonNull AppCompatTextView pass, @NonNull AppCompatTextView complete, @NonNull AppCompatTextView label2Text, @NonNull AppCompatTextView label3Text, @NonNull AppCompatTextView label4Text, @NonNull AppCompatTextView label6Text) {
        this.root = root;
        this.scrollView = scrollView;
        this.layoutContent = layoutContent;
        this.systemLayout = systemLayout;
        this.actionLayout = actionLayout;
        this.tabIndicator = tabIndicator;
        this.nodeLayout = nodeLayout;
        this.turn = turn;
        this.bottom = bottom;
        this.space = space;
        this.copyOnApproval = copyOnApproval;
        this.cancellation = cancellation;
        this.revoke = revoke;
        this.refusal = refusal;
        this.pass = pass;
        this.complete = complete;
        this.label2Text = label2Text;
        this.label3Text = label3Text;
        this.label4Text = label4Text;
        this.label6Text = label6Text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityReplyDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReplyDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_reply_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReplyDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.layout_content;
            FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.systemLayout;
            LinearLayout systemLayout = ViewBindings.findChildViewById(rootView, id);
            if (systemLayout == null) {
                break missingId;
            }

            id = R.id.action_layout;
            LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = R.id.magicIndicator;
            MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
            if (tabIndicator == null) {
                break missingId;
            }

            id = R.id.nodeLayout;
            NodeLayout nodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (nodeLayout == null) {
                break missingId;
            }

            id = R.id.turn;
            AppCompatTextView turn = ViewBindings.findChildViewById(rootView, id);
            if (turn == null) {
                break missingId;
            }

            id = R.id.bottom;
            LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.space;
            View space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.copyOnApproval;
            AppCompatTextView copyOnApproval = ViewBindings.findChildViewById(rootView, id);
            if (copyOnApproval == null) {
                break missingId;
            }

            id = R.id.cancellation;
            AppCompatTextView cancellation = ViewBindings.findChildViewById(rootView, id);
            if (cancellation == null) {
                break missingId;
            }

            id = R.id.revoke;
            AppCompatTextView revoke = ViewBindings.findChildViewById(rootView, id);
            if (revoke == null) {
                break missingId;
            }

            id = R.id.refusal;
            AppCompatTextView refusal = ViewBindings.findChildViewById(rootView, id);
            if (refusal == null) {
                break missingId;
            }

            id = R.id.pass;
            AppCompatTextView pass = ViewBindings.findChildViewById(rootView, id);
            if (pass == null) {
                break missingId;
            }

            id = R.id.complete;
            AppCompatTextView complete = ViewBindings.findChildViewById(rootView, id);
            if (complete == null) {
                break missingId;
            }

            id = R.id.tv_type;
            AppCompatTextView label2Text = ViewBindings.findChildViewById(rootView, id);
            if (label2Text == null) {
                break missingId;
            }

            id = R.id.tv_name;
            AppCompatTextView label3Text = ViewBindings.findChildViewById(rootView, id);
            if (label3Text == null) {
                break missingId;
            }

            id = R.id.tv_time;
            AppCompatTextView label4Text = ViewBindings.findChildViewById(rootView, id);
            if (label4Text == null) {
                break missingId;
            }

            id = R.id.tv_content;
            AppCompatTextView label6Text = ViewBindings.findChildViewById(rootView, id);
            if (label6Text == null) {
                break missingId;
            }

            return new ActivityReplyDetailBinding((ConstraintLayout) rootView, scrollView, layoutContent, systemLayout, actionLayout, tabIndicator, nodeLayout, turn, bottom, space, copyOnApproval, cancellation, revoke, refusal, pass, complete, label2Text, label3Text, label4Text, label6Text);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
