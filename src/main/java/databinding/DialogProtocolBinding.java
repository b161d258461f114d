package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendelia.rxk.R;

/**
 * Views of checkable_detail (the agreement screen) that ProtocolActivity uses.
 */
public final class DialogProtocolBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final NestedScrollView detailContainer;

    @NonNull
    public final TextView noticeText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView tvCancel;

    @NonNull
    public final AppCompatTextView tvSure;

    private DialogProtocolBinding(@NonNull LinearLayout root, @NonNull CheckBox checkBox, @NonNull NestedScrollView detailContainer, @NonNull TextView noticeText, @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvSure) {
        this.root = root;
        this.checkBox = checkBox;
        this.detailContainer = detailContainer;
        this.noticeText = noticeText;
        this.subtitleText = subtitleText;
        this.tvCancel = tvCancel;
        this.tvSure = tvSure;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogProtocolBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogProtocolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.checkable_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogProtocolBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cb_select;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }
            id = R.id.scroll_view;
            NestedScrollView detailContainer = ViewBindings.findChildViewById(rootView, id);
            if (detailContainer == null) {
                break missingId;
            }
            id = R.id.noticeText;
            TextView noticeText = ViewBindings.findChildViewById(rootView, id);
            if (noticeText == null) {
                break missingId;
            }
            id = R.id.tv_protocol;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.tv_cancel;
            AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }
            id = R.id.tv_sure;
            AppCompatTextView tvSure = ViewBindings.findChildViewById(rootView, id);
            if (tvSure == null) {
                break missingId;
            }
            return new DialogProtocolBinding((LinearLayout) rootView, checkBox, detailContainer, noticeText, subtitleText, tvCancel, tvSure);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
