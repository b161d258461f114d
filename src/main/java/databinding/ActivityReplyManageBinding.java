package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.zendelia.rxk.R;
import com.zendelia.rxk.widget.SearchEditView;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Views of message_apply_flow that ReplyFlowManageActivity uses (tabLayout is the start/end filter row).
 */
public final class ActivityReplyManageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final SearchEditView searchLayout;

    @NonNull
    public final LinearLayout tabLayout;

    @NonNull
    public final MagicIndicator tabIndicator;

    @NonNull
    public final TextView startText;

    @NonNull
    public final TextView endText;

    @NonNull
    public final ViewPager pager;

    private ActivityReplyManageBinding(@NonNull LinearLayout root, @NonNull AppCompatTextView titleText, @NonNull SearchEditView searchLayout, @NonNull LinearLayout tabLayout, @NonNull MagicIndicator tabIndicator, @NonNull TextView startText, @NonNull TextView endText, @NonNull ViewPager pager) {
        this.root = root;
        this.titleText = titleText;
        this.searchLayout = searchLayout;
        this.tabLayout = tabLayout;
        this.tabIndicator = tabIndicator;
        this.startText = startText;
        this.endText = endText;
        this.pager = pager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityReplyManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReplyManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_apply_flow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReplyManageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_title;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.searchLayout;
            SearchEditView searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }
            id = R.id.layout_main;
            LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.magicIndicator;
            MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
            if (tabIndicator == null) {
                break missingId;
            }
            id = R.id.tv_replay;
            TextView startText = ViewBindings.findChildViewById(rootView, id);
            if (startText == null) {
                break missingId;
            }
            id = R.id.tv_status;
            TextView endText = ViewBindings.findChildViewById(rootView, id);
            if (endText == null) {
                break missingId;
            }
            id = R.id.viewPager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            return new ActivityReplyManageBinding((LinearLayout) rootView, titleText, searchLayout, tabLayout, tabIndicator, startText, endText, pager);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
