package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.zendelia.rxk.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Views of activity_round_call_task_list that RoundCallTaskListActivity uses.
 */
public final class ActivityRoundCallTaskListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final TextView createRoundTaskText;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityRoundCallTaskListBinding(@NonNull LinearLayout root, @NonNull ImageView backImage, @NonNull TextView createRoundTaskText, @NonNull MagicIndicator magicIndicator, @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.backImage = backImage;
        this.createRoundTaskText = createRoundTaskText;
        this.magicIndicator = magicIndicator;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityRoundCallTaskListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRoundCallTaskListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_round_call_task_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRoundCallTaskListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.backImage;
            ImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }
            id = R.id.createRoundTaskText;
            TextView createRoundTaskText = ViewBindings.findChildViewById(rootView, id);
            if (createRoundTaskText == null) {
                break missingId;
            }
            id = R.id.magicIndicator;
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }
            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            return new ActivityRoundCallTaskListBinding((LinearLayout) rootView, backImage, createRoundTaskText, magicIndicator, viewPager);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
