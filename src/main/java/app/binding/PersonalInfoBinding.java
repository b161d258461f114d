/*
 * Wraps a layout with a LinearLayout root, exposing one text view and four PersonalInfoView
 * widgets. inflate builds the tree and hands its root to bind. bind finds each child by id and
 * throws, naming the first id that is absent. The references are final, so the binding never
 * re-queries the tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendelia.rxk.widget.PersonalInfoView;

public final class PersonalInfoBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AppCompatTextView titleText;

    /**
     * The four PersonalInfoView fields are looked up in ascending id order, which says nothing
     * about their order on screen.
     */
    public final PersonalInfoView infoOne;

    public final PersonalInfoView infoTwo;

    public final PersonalInfoView infoThree;

    public final PersonalInfoView infoFour;

    private PersonalInfoBinding(LinearLayout rootView, AppCompatTextView titleText,
            PersonalInfoView infoOne, PersonalInfoView infoTwo, PersonalInfoView infoThree,
            PersonalInfoView infoFour) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.infoOne = infoOne;
        this.infoTwo = infoTwo;
        this.infoThree = infoThree;
        this.infoFour = infoFour;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PersonalInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PersonalInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view is attached through addView only when asked. The parent is passed to the
        // inflater solely for layout params, and attachToParent with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(2131558483, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PersonalInfoBinding bind(View rootView) {
        int id;
        missingId: {
            // The same id value is bound as submitText in FilterFormBinding and as actionText in
            // RefreshListBinding2.
            id = 2131363611;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363679;
            PersonalInfoView infoOne = ViewBindings.findChildViewById(rootView, id);
            if (infoOne == null) {
                break missingId;
            }

            id = 2131363682;
            PersonalInfoView infoTwo = ViewBindings.findChildViewById(rootView, id);
            if (infoTwo == null) {
                break missingId;
            }

            id = 2131363683;
            PersonalInfoView infoThree = ViewBindings.findChildViewById(rootView, id);
            if (infoThree == null) {
                break missingId;
            }

            id = 2131363691;
            PersonalInfoView infoFour = ViewBindings.findChildViewById(rootView, id);
            if (infoFour == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed. The cast fails with ClassCastException
            // if the root is not a LinearLayout.
            return new PersonalInfoBinding((LinearLayout) rootView, titleText, infoOne, infoTwo,
                    infoThree, infoFour);
        }
        // id still holds the lookup that returned null, so the message names the first missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
