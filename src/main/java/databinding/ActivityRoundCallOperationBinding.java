package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;

/**
 * Views of activity_round_call_operation under the one-letter names RoundCallOperationActivity reads (b add one number, d back, e commit, f/g completion time, h/j round settings toggle and panel, i/o stop texts, k number count, l add numbers, m/n staff, p task name, q title).
 */
public final class ActivityRoundCallOperationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView b;

    @NonNull
    public final ImageView d;

    @NonNull
    public final TextView e;

    @NonNull
    public final LinearLayout f;

    @NonNull
    public final TextView g;

    @NonNull
    public final LinearLayout h;

    @NonNull
    public final TextView i;

    @NonNull
    public final LinearLayout j;

    @NonNull
    public final TextView k;

    @NonNull
    public final TextView l;

    @NonNull
    public final LinearLayout m;

    @NonNull
    public final TextView n;

    @NonNull
    public final TextView o;

    @NonNull
    public final EditText p;

    @NonNull
    public final TextView q;

    private ActivityRoundCallOperationBinding(@NonNull LinearLayout root, @NonNull TextView b, @NonNull ImageView d, @NonNull TextView e, @NonNull LinearLayout f, @NonNull TextView g, @NonNull LinearLayout h, @NonNull TextView i, @NonNull LinearLayout j, @NonNull TextView k, @NonNull TextView l, @NonNull LinearLayout m, @NonNull TextView n, @NonNull TextView o, @NonNull EditText p, @NonNull TextView q) {
        this.root = root;
        this.b = b;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityRoundCallOperationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRoundCallOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_round_call_operation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRoundCallOperationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.addNumberText;
            TextView b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.backImage;
            ImageView d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            id = R.id.commitText;
            TextView e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            id = R.id.completeTimeLayout;
            LinearLayout f = ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }
            id = R.id.completeTimeText;
            TextView g = ViewBindings.findChildViewById(rootView, id);
            if (g == null) {
                break missingId;
            }
            id = R.id.roundToggleLayout;
            LinearLayout h = ViewBindings.findChildViewById(rootView, id);
            if (h == null) {
                break missingId;
            }
            id = R.id.stopDescText;
            TextView i = ViewBindings.findChildViewById(rootView, id);
            if (i == null) {
                break missingId;
            }
            id = R.id.roundSettingLayout;
            LinearLayout j = ViewBindings.findChildViewById(rootView, id);
            if (j == null) {
                break missingId;
            }
            id = R.id.numberText;
            TextView k = ViewBindings.findChildViewById(rootView, id);
            if (k == null) {
                break missingId;
            }
            id = R.id.addPhoneNumberText;
            TextView l = ViewBindings.findChildViewById(rootView, id);
            if (l == null) {
                break missingId;
            }
            id = R.id.staffLayout;
            LinearLayout m = ViewBindings.findChildViewById(rootView, id);
            if (m == null) {
                break missingId;
            }
            id = R.id.staffText;
            TextView n = ViewBindings.findChildViewById(rootView, id);
            if (n == null) {
                break missingId;
            }
            id = R.id.stopRoundCallText;
            TextView o = ViewBindings.findChildViewById(rootView, id);
            if (o == null) {
                break missingId;
            }
            id = R.id.taskNameText;
            EditText p = ViewBindings.findChildViewById(rootView, id);
            if (p == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView q = ViewBindings.findChildViewById(rootView, id);
            if (q == null) {
                break missingId;
            }
            return new ActivityRoundCallOperationBinding((LinearLayout) rootView, b, d, e, f, g, h, i, j, k, l, m, n, o, p, q);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
