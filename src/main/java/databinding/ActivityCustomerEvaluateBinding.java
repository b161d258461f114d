package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;

/**
 * Views of activity_customer_evaluate under the one-letter names CustomerEvaluateActivity reads (the layout ids in alphabetical order: b customer name, d description input, f image list, i length count, j phone, l save, m source, o title, p evaluation types).
 */
public final class ActivityCustomerEvaluateBinding implements ViewBinding {
    @NonNull
    private final View root;

    @NonNull
    public final TextView b;

    @NonNull
    public final EditText d;

    @NonNull
    public final RecyclerView f;

    @NonNull
    public final TextView i;

    @NonNull
    public final TextView j;

    @NonNull
    public final TextView l;

    @NonNull
    public final TextView m;

    @NonNull
    public final TextView o;

    @NonNull
    public final RecyclerView p;

    private ActivityCustomerEvaluateBinding(@NonNull View root, @NonNull TextView b, @NonNull EditText d, @NonNull RecyclerView f, @NonNull TextView i, @NonNull TextView j, @NonNull TextView l, @NonNull TextView m, @NonNull TextView o, @NonNull RecyclerView p) {
        this.root = root;
        this.b = b;
        this.d = d;
        this.f = f;
        this.i = i;
        this.j = j;
        this.l = l;
        this.m = m;
        this.o = o;
        this.p = p;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ActivityCustomerEvaluateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCustomerEvaluateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_customer_evaluate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCustomerEvaluateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.customerNameText;
            TextView b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.descEdit;
            EditText d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            id = R.id.fileRecyclerView;
            RecyclerView f = ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }
            id = R.id.numberText;
            TextView i = ViewBindings.findChildViewById(rootView, id);
            if (i == null) {
                break missingId;
            }
            id = R.id.phoneText;
            TextView j = ViewBindings.findChildViewById(rootView, id);
            if (j == null) {
                break missingId;
            }
            id = R.id.saveText;
            TextView l = ViewBindings.findChildViewById(rootView, id);
            if (l == null) {
                break missingId;
            }
            id = R.id.sourceText;
            TextView m = ViewBindings.findChildViewById(rootView, id);
            if (m == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView o = ViewBindings.findChildViewById(rootView, id);
            if (o == null) {
                break missingId;
            }
            id = R.id.typeRecyclerView;
            RecyclerView p = ViewBindings.findChildViewById(rootView, id);
            if (p == null) {
                break missingId;
            }
            return new ActivityCustomerEvaluateBinding(rootView, b, d, f, i, j, l, m, o, p);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
