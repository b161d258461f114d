/*
 * Gives typed access to a FrameLayout and two text views inside a LinearLayout root. inflate
 * builds the view tree, optionally adds it to a parent, and hands the root to bind, which looks
 * the three children up by id and fails with a NullPointerException naming the first one not
 * found. All fields are final and set once through the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public final class TitleItemBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final AppCompatTextView subtitleView;

    @NonNull
    public final AppCompatTextView titleView;

    private TitleItemBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
            @NonNull AppCompatTextView subtitleView, @NonNull AppCompatTextView titleView) {
        this.rootView = rootView;
        this.frame = frame;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, so parent only supplies layout params; with
        // attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(2131558463, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleItemBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so the message after the labeled block reports the view
        // that was missing.
        int id;
        missingId: {
            id = 2131362443;
            FrameLayout frame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131362443);
            if (frame == null) {
                break missingId;
            }

            id = 2131363118;
            AppCompatTextView subtitleView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363118);
            if (subtitleView == null) {
                break missingId;
            }

            id = 2131363611;
            AppCompatTextView titleView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, 2131363611);
            if (titleView == null) {
                break missingId;
            }

            // Reached only when frame, subtitleView and titleView all exist; the root must be a
            // LinearLayout or the cast throws.
            return new TitleItemBinding((LinearLayout) rootView, frame, subtitleView, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
