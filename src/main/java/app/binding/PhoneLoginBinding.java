/*
 * Gives typed, ready-made access to the children of one inflated layout whose root is a
 * FrameLayout. inflate builds the tree from a fixed layout resource and passes its root to bind;
 * bind can also be called directly on a tree inflated elsewhere. bind resolves each required child
 * by id in a fixed order and constructs the binding only if all of them resolve. Otherwise it
 * throws, naming the first id not found. All fields are final and set once, so a binding never
 * points at views from a different tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.zendelia.rxk.widget.CenterDrawableTextView;
import com.zendelia.rxk.widget.PhoneCheckView;

/**
 * Beyond getRoot, which ViewBinding requires, every member is a typed handle on a child view or a
 * way to create one.
 */
public final class PhoneLoginBinding implements ViewBinding {

    /**
     * Public fields are filled by bind from views below the root. They are never null in a
     * constructed binding, because any failed lookup throws before the constructor runs.
     */
    public final LinearLayout formLayout;

    public final View divider1;

    public final ImageView logoImage;

    public final LinearLayout codeLayout;

    public final LinearLayout phoneLayout;

    public final LinearLayout passwordLayout;

    public final View divider2;

    public final TextView titleText;

    public final TextView subtitleText;

    public final CenterDrawableTextView sendCodeButton;

    public final View divider3;

    public final LinearLayout agreementLayout;

    public final LinearLayout checkLayout;

    public final TextView agreementText;

    public final FrameLayout backLayout;

    public final CenterDrawableTextView loginButton;

    public final EditText codeInput;

    public final EditText passwordInput;

    public final LinearLayout optionsLayout;

    public final PhoneCheckView phoneCheckView;

    public final TextView hintText;

    public final ConstraintLayout contentLayout;

    /**
     * Named root rather than rootView. getRoot returns it as the FrameLayout that bind was handed.
     */
    private final FrameLayout root;

    public final View divider4;

    public final TextView forgotText;

    public final LinearLayout footerLayout;

    public final TextView registerText;

    public final TextView privacyText;

    public final TextView serviceText;

    /**
     * Arguments arrive in bind's lookup order. Several parameters share View, LinearLayout or
     * TextView, so two swapped arguments of one type compile silently and attach the wrong view to
     * a field; change this list and the call in bind together.
     */
    private PhoneLoginBinding(
            FrameLayout root
            , LinearLayout formLayout
            , View divider1
            , ImageView logoImage
            , LinearLayout codeLayout
            , LinearLayout phoneLayout
            , LinearLayout passwordLayout
            , View divider2
            , TextView titleText
            , TextView subtitleText
            , CenterDrawableTextView sendCodeButton
            , View divider3
            , LinearLayout agreementLayout
            , LinearLayout checkLayout
            , TextView agreementText
            , FrameLayout backLayout
            , CenterDrawableTextView loginButton
            , EditText codeInput
            , EditText passwordInput
            , LinearLayout optionsLayout
            , PhoneCheckView phoneCheckView
            , TextView hintText
            , ConstraintLayout contentLayout
            , View divider4
            , TextView forgotText
            , LinearLayout footerLayout
            , TextView registerText
            , TextView privacyText
            , TextView serviceText
    ) {
        this.root = root;
        this.formLayout = formLayout;
        this.divider1 = divider1;
        this.logoImage = logoImage;
        this.codeLayout = codeLayout;
        this.phoneLayout = phoneLayout;
        this.passwordLayout = passwordLayout;
        this.divider2 = divider2;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.sendCodeButton = sendCodeButton;
        this.divider3 = divider3;
        this.agreementLayout = agreementLayout;
        this.checkLayout = checkLayout;
        this.agreementText = agreementText;
        this.backLayout = backLayout;
        this.loginButton = loginButton;
        this.codeInput = codeInput;
        this.passwordInput = passwordInput;
        this.optionsLayout = optionsLayout;
        this.phoneCheckView = phoneCheckView;
        this.hintText = hintText;
        this.contentLayout = contentLayout;
        this.divider4 = divider4;
        this.forgotText = forgotText;
        this.footerLayout = footerLayout;
        this.registerText = registerText;
        this.privacyText = privacyText;
        this.serviceText = serviceText;
    }

    /**
     * Covariant override of ViewBinding.getRoot, so callers receive the FrameLayout type directly.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Convenience form with no parent; the root comes back detached and without parent-generated
     * layout parameters.
     */
    public static PhoneLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PhoneLoginBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent, when given, is used only to generate layout parameters for the root.
        // attachToRoot stays false so the inflater returns the root itself, which bind needs,
        // rather than the parent.
        View root = inflater.inflate(2131558487, parent, false);
        // Requires a non-null parent when attachToParent is true; with a null parent, addView
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any tree built from this layout. The first id that fails to resolve ends the
     * search, so a layout missing several views reports only the earliest one in this order.
     */
    public static PhoneLoginBinding bind(View rootView) {
        // Each lookup stores its id first so that a missing view can be reported by name.
        int id;
        // Only a break leaves this block normally; the success path returns inside it, so the code
        // after the block is reached only when a lookup failed.
        missingId: {
            id = 2131361952;
            // The cast assumes the layout's view under this id has this class. A different class
            // throws ClassCastException instead of the missing-view message.
            LinearLayout formLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131361952);
            if (formLayout == null) {
                break missingId;
            }

            id = 2131361955;
            // The four divider fields stay plain View, so they need no cast and accept any view
            // class. This call reads the id variable, which holds the value just assigned.
            View divider1 = ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            id = 2131362098;
            ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131362098);
            if (logoImage == null) {
                break missingId;
            }

            id = 2131362099;
            LinearLayout codeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362099);
            if (codeLayout == null) {
                break missingId;
            }

            id = 2131362100;
            LinearLayout phoneLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362100);
            if (phoneLayout == null) {
                break missingId;
            }

            id = 2131362136;
            LinearLayout passwordLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362136);
            if (passwordLayout == null) {
                break missingId;
            }

            id = 2131362137;
            View divider2 = ViewBindings.findChildViewById(rootView, id);
            if (divider2 == null) {
                break missingId;
            }

            id = 2131362138;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131362138);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362236;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, 2131362236);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131362283;
            CenterDrawableTextView sendCodeButton = (CenterDrawableTextView) ViewBindings.findChildViewById(rootView, 2131362283);
            if (sendCodeButton == null) {
                break missingId;
            }

            id = 2131362292;
            View divider3 = ViewBindings.findChildViewById(rootView, id);
            if (divider3 == null) {
                break missingId;
            }

            id = 2131362293;
            LinearLayout agreementLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362293);
            if (agreementLayout == null) {
                break missingId;
            }

            id = 2131362316;
            LinearLayout checkLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362316);
            if (checkLayout == null) {
                break missingId;
            }

            id = 2131362317;
            TextView agreementText = (TextView) ViewBindings.findChildViewById(rootView, 2131362317);
            if (agreementText == null) {
                break missingId;
            }

            id = 2131362443;
            FrameLayout backLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131362443);
            if (backLayout == null) {
                break missingId;
            }

            id = 2131362855;
            CenterDrawableTextView loginButton = (CenterDrawableTextView) ViewBindings.findChildViewById(rootView, 2131362855);
            if (loginButton == null) {
                break missingId;
            }

            id = 2131362870;
            EditText codeInput = (EditText) ViewBindings.findChildViewById(rootView, 2131362870);
            if (codeInput == null) {
                break missingId;
            }

            id = 2131362871;
            EditText passwordInput = (EditText) ViewBindings.findChildViewById(rootView, 2131362871);
            if (passwordInput == null) {
                break missingId;
            }

            id = 2131362939;
            LinearLayout optionsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362939);
            if (optionsLayout == null) {
                break missingId;
            }

            id = 2131362941;
            PhoneCheckView phoneCheckView = (PhoneCheckView) ViewBindings.findChildViewById(rootView, 2131362941);
            if (phoneCheckView == null) {
                break missingId;
            }

            id = 2131362944;
            TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, 2131362944);
            if (hintText == null) {
                break missingId;
            }

            id = 2131363088;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131363088);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131363089;
            View divider4 = ViewBindings.findChildViewById(rootView, id);
            if (divider4 == null) {
                break missingId;
            }

            id = 2131363119;
            TextView forgotText = (TextView) ViewBindings.findChildViewById(rootView, 2131363119);
            if (forgotText == null) {
                break missingId;
            }

            id = 2131363286;
            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131363286);
            if (footerLayout == null) {
                break missingId;
            }

            id = 2131363287;
            TextView registerText = (TextView) ViewBindings.findChildViewById(rootView, 2131363287);
            if (registerText == null) {
                break missingId;
            }

            id = 2131363292;
            TextView privacyText = (TextView) ViewBindings.findChildViewById(rootView, 2131363292);
            if (privacyText == null) {
                break missingId;
            }

            id = 2131363342;
            TextView serviceText = (TextView) ViewBindings.findChildViewById(rootView, 2131363342);
            if (serviceText == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all child lookups succeed. A root of
            // another class fails with ClassCastException, not the named-id error.
            return new PhoneLoginBinding((FrameLayout) rootView, formLayout, divider1, logoImage,
                    codeLayout, phoneLayout, passwordLayout, divider2, titleText, subtitleText,
                    sendCodeButton, divider3, agreementLayout, checkLayout, agreementText, backLayout,
                    loginButton, codeInput, passwordInput, optionsLayout, phoneCheckView, hintText,
                    contentLayout, divider4, forgotText, footerLayout, registerText, privacyText,
                    serviceText);
        }
        // If formLayout resolves but divider1 does not, id still holds the value assigned for
        // divider1, and getResourceName turns it into the entry name shown in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException; callers that want to handle a missing view must catch
        // that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
