package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;
import com.zendelia.rxk.widget.PersonalInfoView;

/**
 * Views of activity_submit_approval that SubmitApprovalActivity uses.
 */
public final class ActivitySubmitApprovalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final PersonalInfoView selectionType;

    @NonNull
    public final AppCompatEditText etContent;

    @NonNull
    public final TextView tvCommon;

    private ActivitySubmitApprovalBinding(@NonNull LinearLayout root, @NonNull AppCompatTextView tvTitle, @NonNull PersonalInfoView selectionType, @NonNull AppCompatEditText etContent, @NonNull TextView tvCommon) {
        this.root = root;
        this.tvTitle = tvTitle;
        this.selectionType = selectionType;
        this.etContent = etContent;
        this.tvCommon = tvCommon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivitySubmitApprovalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySubmitApprovalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_submit_approval, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySubmitApprovalBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.selection_type;
            PersonalInfoView selectionType = ViewBindings.findChildViewById(rootView, id);
            if (selectionType == null) {
                break missingId;
            }
            id = R.id.content;
            AppCompatEditText etContent = ViewBindings.findChildViewById(rootView, id);
            if (etContent == null) {
                break missingId;
            }
            id = R.id.tv_common;
            TextView tvCommon = ViewBindings.findChildViewById(rootView, id);
            if (tvCommon == null) {
                break missingId;
            }
            return new ActivitySubmitApprovalBinding((LinearLayout) rootView, tvTitle, selectionType, etContent, tvCommon);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
