/*
 * Wraps a form layout and gives typed access to eighteen views: the root plus seventeen
 * descendants. inflate builds the view tree from a layout resource and passes its root to bind.
 * bind looks up each child by id in a fixed order and throws at the first one that is missing. All
 * fields are final and set once, so the object reflects the tree only as it was at bind time.
 * Whether a caller goes through inflate or calls bind on a view it already has, the root must be a
 * ConstraintLayout or the cast in bind fails.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FilterFormBinding implements ViewBinding {
    /**
     * Backs getRoot. It is typed as ConstraintLayout because bind casts the root it receives to
     * that type.
     */
    private final ConstraintLayout rootView;

    public final AppCompatEditText firstInput;

    public final AppCompatEditText secondInput;

    /**
     * The two RadioGroup fields and the five radio buttons below are looked up independently. This
     * class never records which buttons sit in which group; the layout decides that.
     */
    public final RadioGroup sexGroup;

    public final RadioGroup typeGroup;

    public final LinearLayout container;

    public final AppCompatRadioButton radioFirst;

    public final AppCompatRadioButton radioSecond;

    public final AppCompatRadioButton radioThird;

    public final AppCompatRadioButton radioFourth;

    public final AppCompatRadioButton radioFifth;

    public final RecyclerView recyclerView;

    public final NestedScrollView scrollView;

    public final TextView titleText;

    public final AppCompatTextView actionText;

    public final TextView labelText;

    public final TextView hintText;

    public final AppCompatTextView submitText;

    /**
     * Private, so instances come only from bind, after every lookup has returned non-null. No
     * public view field can therefore be null.
     */
    private FilterFormBinding(ConstraintLayout rootView, AppCompatEditText firstInput,
            AppCompatEditText secondInput, RadioGroup sexGroup, RadioGroup typeGroup,
            LinearLayout container, AppCompatRadioButton radioFirst,
            AppCompatRadioButton radioSecond, AppCompatRadioButton radioThird,
            AppCompatRadioButton radioFourth, AppCompatRadioButton radioFifth,
            RecyclerView recyclerView, NestedScrollView scrollView, TextView titleText,
            AppCompatTextView actionText, TextView labelText, TextView hintText,
            AppCompatTextView submitText) {
        this.rootView = rootView;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.sexGroup = sexGroup;
        this.typeGroup = typeGroup;
        this.container = container;
        this.radioFirst = radioFirst;
        this.radioSecond = radioSecond;
        this.radioThird = radioThird;
        this.radioFourth = radioFourth;
        this.radioFifth = radioFifth;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.actionText = actionText;
        this.labelText = labelText;
        this.hintText = hintText;
        this.submitText = submitText;
    }

    /**
     * Narrows the ViewBinding return type from View to ConstraintLayout through a covariant
     * override, so callers get the concrete root type without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attach, so the root's layout params are not resolved against any
     * parent. The caller must add the returned root to a hierarchy itself.
     */
    public static FilterFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FilterFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, even when attachToParent is true. Passing parent
        // still lets the inflater build layout params suited to it, and the explicit addView below
        // does the attaching, so bind receives the layout root in both cases. With attachToParent
        // true and parent null, addView throws NullPointerException.
        View root = inflater.inflate(2131558482, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FilterFormBinding bind(View rootView) {
        // Declared outside the labeled block so that after any break it still holds the id whose
        // lookup just returned null. The error message then names that exact view.
        int id;
        missingId: {
            id = 2131362299;
            // findChildViewById searches the descendants of rootView. The first null result breaks
            // out of the block and skips all later lookups, so only one missing id is reported
            // even when several are absent.
            AppCompatEditText firstInput = ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = 2131362306;
            AppCompatEditText secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = 2131362456;
            RadioGroup sexGroup = ViewBindings.findChildViewById(rootView, id);
            if (sexGroup == null) {
                break missingId;
            }

            id = 2131362457;
            RadioGroup typeGroup = ViewBindings.findChildViewById(rootView, id);
            if (typeGroup == null) {
                break missingId;
            }

            id = 2131362691;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = 2131363047;
            AppCompatRadioButton radioFirst = ViewBindings.findChildViewById(rootView, id);
            if (radioFirst == null) {
                break missingId;
            }

            id = 2131363048;
            AppCompatRadioButton radioSecond = ViewBindings.findChildViewById(rootView, id);
            if (radioSecond == null) {
                break missingId;
            }

            id = 2131363049;
            AppCompatRadioButton radioThird = ViewBindings.findChildViewById(rootView, id);
            if (radioThird == null) {
                break missingId;
            }

            id = 2131363050;
            AppCompatRadioButton radioFourth = ViewBindings.findChildViewById(rootView, id);
            if (radioFourth == null) {
                break missingId;
            }

            id = 2131363051;
            AppCompatRadioButton radioFifth = ViewBindings.findChildViewById(rootView, id);
            if (radioFifth == null) {
                break missingId;
            }

            id = 2131363113;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131363126;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = 2131363396;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363546;
            AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = 2131363553;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = 2131363575;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // The same id value is looked up as titleText in PersonalInfoBinding and as actionText
            // in RefreshListBinding2. Field names do not show that these entries share one id.
            id = 2131363611;
            AppCompatTextView submitText = ViewBindings.findChildViewById(rootView, id);
            if (submitText == null) {
                break missingId;
            }

            // Reached only when all seventeen lookups succeed. If the root passed to bind is not a
            // ConstraintLayout, the cast throws ClassCastException.
            return new FilterFormBinding((ConstraintLayout) rootView, firstInput, secondInput,
                    sexGroup, typeGroup, container, radioFirst, radioSecond, radioThird,
                    radioFourth, radioFifth, recyclerView, scrollView, titleText, actionText,
                    labelText, hintText, submitText);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message. If
        // the id is unknown to these resources, it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here, rather than building a binding with null fields, keeps every public view
        // reference non-null for callers.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
