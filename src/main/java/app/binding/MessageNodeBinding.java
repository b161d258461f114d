/*
 * Holds typed references to the child views of one inflated layout, so callers can reach them
 * without repeated lookups. The inflate overloads build the tree from a fixed layout resource and
 * hand its root to bind, which is also the entry point for a tree inflated elsewhere. bind looks
 * up each required child by id in a fixed order and builds the binding only when every lookup
 * succeeds; otherwise it throws, naming the first id it could not find. Every field is final and
 * set once in the private constructor, so a binding stays tied to the tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.luck.picture.lib.R;
import com.zendelia.rxk.ui.main.message.activity.node.NodeLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * ViewBinding requires only getRoot; the public fields are extra typed access to the children
 * under that root.
 */
public final class MessageNodeBinding implements ViewBinding {

    /**
     * Each public field holds a child that bind found under the root. None is null in a
     * constructed binding, because bind throws before it reaches the constructor if any lookup
     * fails.
     */
    public final ConstraintLayout headerLayout;

    public final AppCompatImageView avatarImage;

    public final AppCompatTextView nameText;

    public final AppCompatTextView timeText;

    public final ConstraintLayout contentLayout;

    public final LinearLayout actionLayout;

    public final AppCompatTextView statusText;

    public final AppCompatTextView descText;

    public final LinearLayout footerLayout;

    public final AppCompatTextView label1Text;

    public final AppCompatTextView label2Text;

    public final AppCompatTextView label3Text;

    public final AppCompatTextView label4Text;

    public final AppCompatTextView label5Text;

    public final AppCompatTextView label6Text;

    public final AppCompatTextView label7Text;

    public final AppCompatTextView label8Text;

    public final AppCompatTextView label9Text;

    public final View separator;

    public final MagicIndicator tabIndicator;

    public final NestedScrollView scrollView;

    public final FrameLayout container;

    public final NodeLayout nodeLayout;

    public final LinearLayout bottom;

    public final AppCompatTextView countText;

    /**
     * Kept private and exposed through getRoot. bind fills it with the same view it was given,
     * cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final View divider;

    public final AppCompatTextView titleView;

    /**
     * Parameters follow the order in which bind looks the views up, not the order of the field
     * declarations. Many of them share a type, so swapping two same-typed arguments still compiles
     * but wires the wrong view to a field; keep the call in bind in step with this list.
     */
    private MessageNodeBinding(
            ConstraintLayout rootView
            , LinearLayout bottom
            , AppCompatTextView titleView
            , ConstraintLayout headerLayout
            , AppCompatTextView nameText
            , AppCompatTextView timeText
            , AppCompatImageView avatarImage
            , ConstraintLayout contentLayout
            , FrameLayout container
            , LinearLayout actionLayout
            , View divider
            , MagicIndicator tabIndicator
            , NodeLayout nodeLayout
            , AppCompatTextView countText
            , AppCompatTextView statusText
            , AppCompatTextView descText
            , NestedScrollView scrollView
            , View separator
            , LinearLayout footerLayout
            , AppCompatTextView label1Text
            , AppCompatTextView label2Text
            , AppCompatTextView label3Text
            , AppCompatTextView label4Text
            , AppCompatTextView label5Text
            , AppCompatTextView label6Text
            , AppCompatTextView label7Text
            , AppCompatTextView label8Text
            , AppCompatTextView label9Text
    ) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.timeText = timeText;
        this.contentLayout = contentLayout;
        this.actionLayout = actionLayout;
        this.statusText = statusText;
        this.descText = descText;
        this.footerLayout = footerLayout;
        this.label1Text = label1Text;
        this.label2Text = label2Text;
        this.label3Text = label3Text;
        this.label4Text = label4Text;
        this.label5Text = label5Text;
        this.label6Text = label6Text;
        this.label7Text = label7Text;
        this.label8Text = label8Text;
        this.label9Text = label9Text;
        this.separator = separator;
        this.tabIndicator = tabIndicator;
        this.scrollView = scrollView;
        this.container = container;
        this.nodeLayout = nodeLayout;
        this.bottom = bottom;
        this.countText = countText;
        this.divider = divider;
        this.titleView = titleView;
    }

    /**
     * Narrows the return type of ViewBinding.getRoot, so callers get a ConstraintLayout without a
     * cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is not attached to anything and gets no layout
     * parameters generated by a parent.
     */
    public static MessageNodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageNodeBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with attachToRoot false lets the parent generate layout parameters for
        // the root. Attachment is left to the explicit addView below, so bind always receives the
        // inflated root itself and never the parent that inflate would return on attach.
        View root = inflater.inflate(2131558485, parent, false);
        // When attachToParent is true, parent must be non-null; a null parent reaches addView and
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a tree inflated from this layout by any means. Lookups run in a fixed order and stop
     * at the first miss, so the error names only that one id even when several are absent.
     */
    public static MessageNodeBinding bind(View rootView) {
        // Each lookup stores its id first so that a missing view can be reported by name.
        int id;
        // The success path returns from inside this labeled block, so the lines after it run only
        // after a break, with id still holding the id whose lookup failed.
        missingId: {
            id = R.id.bottom;
            // Each cast assumes the view under this id has the stated type. A view of another
            // class throws ClassCastException here instead of the missing-view error.
            LinearLayout bottom = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.bottom);
            if (bottom == null) {
                break missingId;
            }

            id = 2131362000;
            AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131362000);
            if (titleView == null) {
                break missingId;
            }

            id = 2131362005;
            ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131362005);
            if (headerLayout == null) {
                break missingId;
            }

            id = 2131362078;
            AppCompatTextView nameText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131362078);
            if (nameText == null) {
                break missingId;
            }

            id = 2131362106;
            AppCompatTextView timeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131362106);
            if (timeText == null) {
                break missingId;
            }

            id = 2131362613;
            AppCompatImageView avatarImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, 2131362613);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.layout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.layout);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131362679;
            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131362679);
            if (container == null) {
                break missingId;
            }

            id = 2131362694;
            LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362694);
            if (actionLayout == null) {
                break missingId;
            }

            id = 2131362717;
            // Passes the id variable rather than the literal; it holds the same value just
            // assigned. No cast is needed because the field is a plain View.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = 2131362770;
            MagicIndicator tabIndicator = (MagicIndicator) ViewBindings.findChildViewById(rootView, 2131362770);
            if (tabIndicator == null) {
                break missingId;
            }

            id = 2131362878;
            NodeLayout nodeLayout = (NodeLayout) ViewBindings.findChildViewById(rootView, 2131362878);
            if (nodeLayout == null) {
                break missingId;
            }

            id = 2131362928;
            AppCompatTextView countText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131362928);
            if (countText == null) {
                break missingId;
            }

            id = 2131363058;
            AppCompatTextView statusText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363058);
            if (statusText == null) {
                break missingId;
            }

            id = 2131363074;
            AppCompatTextView descText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363074);
            if (descText == null) {
                break missingId;
            }

            id = 2131363130;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, 2131363130);
            if (scrollView == null) {
                break missingId;
            }

            id = 2131363204;
            // Kept as a plain View, like divider, so any view class under this id is accepted.
            View separator = ViewBindings.findChildViewById(rootView, 2131363204);
            if (separator == null) {
                break missingId;
            }

            id = 2131363262;
            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131363262);
            if (footerLayout == null) {
                break missingId;
            }

            id = 2131363364;
            AppCompatTextView label1Text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363364);
            if (label1Text == null) {
                break missingId;
            }

            id = 2131363423;
            AppCompatTextView label2Text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363423);
            if (label2Text == null) {
                break missingId;
            }

            id = 2131363522;
            AppCompatTextView label3Text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363522);
            if (label3Text == null) {
                break missingId;
            }

            id = 2131363608;
            AppCompatTextView label4Text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363608);
            if (label4Text == null) {
                break missingId;
            }

            id = 2131363611;
            AppCompatTextView label5Text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363611);
            if (label5Text == null) {
                break missingId;
            }

            id = 2131363617;
            AppCompatTextView label6Text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363617);
            if (label6Text == null) {
                break missingId;
            }

            id = 2131363672;
            AppCompatTextView label7Text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363672);
            if (label7Text == null) {
                break missingId;
            }

            id = 2131363673;
            AppCompatTextView label8Text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363673);
            if (label8Text == null) {
                break missingId;
            }

            id = 2131363674;
            AppCompatTextView label9Text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131363674);
            if (label9Text == null) {
                break missingId;
            }

            // The root is cast only after every child has been found. A root that is not a
            // ConstraintLayout throws ClassCastException here rather than the named-id error.
            return new MessageNodeBinding((ConstraintLayout) rootView, bottom, titleView,
                    headerLayout, nameText, timeText, avatarImage, contentLayout, container,
                    actionLayout, divider, tabIndicator, nodeLayout, countText, statusText,
                    descText, scrollView, separator, footerLayout, label1Text, label2Text, label3Text, label4Text,
                    label5Text, label6Text, label7Text, label8Text, label9Text);
        }
        // For example, if bottom is found but titleView is missing, the break leaves id at the
        // value set just before the titleView lookup, so the message names that resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException, with the resource name appended to a
        // fixed prefix; code that handles this failure must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
