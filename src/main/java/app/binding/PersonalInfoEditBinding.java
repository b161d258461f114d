/*
 * Gives typed access to four children of a LinearLayout-rooted layout: a label, an editable text
 * field, a PersonalInfoView and an action text. inflate builds the layout from a fixed resource id
 * and passes the root to bind. bind looks up the four children in a fixed order and either builds
 * the binding or throws, naming the first id it could not find. PersonalInfoFormBinding has the
 * same fields and lookup ids and differs only in the layout it inflates.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.luck.picture.lib.R;
import com.zendelia.rxk.widget.PersonalInfoView;

public final class PersonalInfoEditBinding implements ViewBinding {
    /**
     * Private and returned only through getRoot; it is the view that bind was given.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final AppCompatEditText content;

    @NonNull
    public final PersonalInfoView personalInfo;

    @NonNull
    public final AppCompatTextView actionText;

    private PersonalInfoEditBinding(@NonNull LinearLayout root, @NonNull AppCompatTextView label, @NonNull AppCompatEditText content, @NonNull PersonalInfoView personalInfo, @NonNull AppCompatTextView actionText) {
        this.root = root;
        this.label = label;
        this.content = content;
        this.personalInfo = personalInfo;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PersonalInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PersonalInfoEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false so the returned view is the layout's root; a non-null parent only
        // contributes layout params before the manual add.
        View root = inflater.inflate(2131558499, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static PersonalInfoEditBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            // Setting id first means a failed lookup leaves this id for the error message.
            id = 2131362082;
            AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // This id is read from the imported R class rather than written as a literal, but it
            // is looked up and reported the same way.
            id = R.id.content;
            AppCompatEditText content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = 2131363162;
            PersonalInfoView personalInfo = ViewBindings.findChildViewById(rootView, id);
            if (personalInfo == null) {
                break missingId;
            }

            // The same numeric id is also looked up by several other bindings, each searching only
            // its own root view.
            id = 2131363611;
            AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root, otherwise a ClassCastException is thrown
            // instead of the missing-view error.
            return new PersonalInfoEditBinding((LinearLayout) rootView, label, content, personalInfo, actionText);
        }

        // Reached only after a break; the message carries the resource name of the first view not
        // found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
