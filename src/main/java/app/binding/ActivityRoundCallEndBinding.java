package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendelia.rxk.R;
import com.zendelia.rxk.widget.CenterDrawableTextView;
import com.zendelia.rxk.widget.PhoneCheckView;

/**
 * Views of activity_round_call_end that RoundCallEndActivity reads. The name edits are bound as
 * TextView, so callers set and read them as plain text.
 */
public final class ActivityRoundCallEndBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout continueSwitchClickLayout;

    @NonNull
    public final ImageView continueSwitchImage;

    @NonNull
    public final LinearLayout continueSwitchLayout;

    @NonNull
    public final LinearLayout customerLayout;

    @NonNull
    public final View customerNameDivider;

    @NonNull
    public final TextView customerNameEdit;

    @NonNull
    public final TextView customerNameText;

    @NonNull
    public final TextView dropCustomerAddNextText;

    @NonNull
    public final CenterDrawableTextView endCallText;

    @NonNull
    public final View enterpriseNameDivider;

    @NonNull
    public final TextView enterpriseNameEdit;

    @NonNull
    public final LinearLayout enterpriseNameLayout;

    @NonNull
    public final TextView exitText;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final CenterDrawableTextView muteText;

    @NonNull
    public final LinearLayout phoneCheckLayout;

    @NonNull
    public final PhoneCheckView phoneCheckView;

    @NonNull
    public final TextView phoneText;

    @NonNull
    public final TextView saveAndNextText;

    @NonNull
    public final LinearLayout taskNameLayout;

    @NonNull
    public final TextView taskNameText;

    @NonNull
    public final TextView tempNameText;

    @NonNull
    public final LinearLayout titleBarLayout;

    @NonNull
    public final TextView toCustomerAddNextText;

    private ActivityRoundCallEndBinding(@NonNull FrameLayout rootView) {
        this.root = rootView;
        this.contentLayout = required(rootView, R.id.contentLayout);
        this.continueSwitchClickLayout = required(rootView, R.id.continueSwitchClickLayout);
        this.continueSwitchImage = required(rootView, R.id.continueSwitchImage);
        this.continueSwitchLayout = required(rootView, R.id.continueSwitchLayout);
        this.customerLayout = required(rootView, R.id.customerLayout);
        this.customerNameDivider = required(rootView, R.id.customerNameDivider);
        this.customerNameEdit = required(rootView, R.id.customerNameEdit);
        this.customerNameText = required(rootView, R.id.customerNameText);
        this.dropCustomerAddNextText = required(rootView, R.id.dropCustomerAddNextText);
        this.endCallText = required(rootView, R.id.endCallText);
        this.enterpriseNameDivider = required(rootView, R.id.enterpriseNameDivider);
        this.enterpriseNameEdit = required(rootView, R.id.enterpriseNameEdit);
        this.enterpriseNameLayout = required(rootView, R.id.enterpriseNameLayout);
        this.exitText = required(rootView, R.id.exitText);
        this.frameLayout = required(rootView, R.id.frameLayout);
        this.muteText = required(rootView, R.id.muteText);
        this.phoneCheckLayout = required(rootView, R.id.phoneCheckLayout);
        this.phoneCheckView = required(rootView, R.id.phoneCheckView);
        this.phoneText = required(rootView, R.id.phoneText);
        this.saveAndNextText = required(rootView, R.id.saveAndNextText);
        this.taskNameLayout = required(rootView, R.id.taskNameLayout);
        this.taskNameText = required(rootView, R.id.taskNameText);
        this.tempNameText = required(rootView, R.id.tempNameText);
        this.titleBarLayout = required(rootView, R.id.titleBarLayout);
        this.toCustomerAddNextText = required(rootView, R.id.toCustomerAddNextText);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityRoundCallEndBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRoundCallEndBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_round_call_end, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRoundCallEndBinding bind(@NonNull View rootView) {
        return new ActivityRoundCallEndBinding((FrameLayout) rootView);
    }

    /** Fails like a generated binding when the layout lacks one of the views. */
    @NonNull
    private static <T extends View> T required(@NonNull View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
