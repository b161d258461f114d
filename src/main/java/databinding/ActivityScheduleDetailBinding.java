package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;

/**
 * Views of activity_schedule_detail that ScheduleDetailActivity uses.
 */
public final class ActivityScheduleDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvPerson;

    @NonNull
    public final TextView tvCompany;

    @NonNull
    public final TextView tvStart;

    @NonNull
    public final TextView tvEnd;

    @NonNull
    public final TextView tvRemind;

    private ActivityScheduleDetailBinding(@NonNull LinearLayout root, @NonNull TextView tvTitle, @NonNull TextView tvContent, @NonNull TextView tvPerson, @NonNull TextView tvCompany, @NonNull TextView tvStart, @NonNull TextView tvEnd, @NonNull TextView tvRemind) {
        this.root = root;
        this.tvTitle = tvTitle;
        this.tvContent = tvContent;
        this.tvPerson = tvPerson;
        this.tvCompany = tvCompany;
        this.tvStart = tvStart;
        this.tvEnd = tvEnd;
        this.tvRemind = tvRemind;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityScheduleDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScheduleDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_schedule_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScheduleDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.tvContent;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }
            id = R.id.tvPerson;
            TextView tvPerson = ViewBindings.findChildViewById(rootView, id);
            if (tvPerson == null) {
                break missingId;
            }
            id = R.id.tvCompany;
            TextView tvCompany = ViewBindings.findChildViewById(rootView, id);
            if (tvCompany == null) {
                break missingId;
            }
            id = R.id.tvStart;
            TextView tvStart = ViewBindings.findChildViewById(rootView, id);
            if (tvStart == null) {
                break missingId;
            }
            id = R.id.tvEnd;
            TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
            if (tvEnd == null) {
                break missingId;
            }
            id = R.id.tvRemind;
            TextView tvRemind = ViewBindings.findChildViewById(rootView, id);
            if (tvRemind == null) {
                break missingId;
            }
            return new ActivityScheduleDetailBinding((LinearLayout) rootView, tvTitle, tvContent, tvPerson, tvCompany, tvStart, tvEnd, tvRemind);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
