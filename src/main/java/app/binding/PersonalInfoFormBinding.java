/*
 * Wraps the views of a LinearLayout-rooted layout in four typed fields: a label, an editable
 * content field, a PersonalInfoView and an action text. Callers either inflate, which creates the
 * layout and forwards the root to bind, or call bind on an existing tree. bind resolves the
 * children in order and throws on the first one missing, so a returned binding always has every
 * field set.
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

public final class PersonalInfoFormBinding implements ViewBinding {
    /**
     * Returned through getRoot; it is the view handed to bind, cast to LinearLayout.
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

    /**
     * Only bind calls this, after all four lookups succeeded.
     */
    private PersonalInfoFormBinding(@NonNull LinearLayout root, @NonNull AppCompatTextView label, @NonNull AppCompatEditText content, @NonNull PersonalInfoView personalInfo, @NonNull AppCompatTextView actionText) {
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
    public static PersonalInfoFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PersonalInfoFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the call returns the layout root itself; a given parent
        // still supplies layout params, and the add is done below only on request.
        View root = inflater.inflate(2131558503, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true throws here.
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static PersonalInfoFormBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            // id is updated before each lookup so a break leaves the failing id for the exception.
            id = 2131362082;
            AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // Taken from the imported R class instead of a literal; it is still just an int id for
            // the lookup and the message.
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

            id = 2131363611;
            AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            // Requires the root to be a LinearLayout; another root type raises a
            // ClassCastException here.
            return new PersonalInfoFormBinding((LinearLayout) rootView, label, content, personalInfo, actionText);
        }

        // Only reached via break; getResourceName turns the saved id into a readable resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
