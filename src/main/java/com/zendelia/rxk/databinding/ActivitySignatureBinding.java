package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.zendelia.rxk.R;

/**
 * Binds layout activity_signature: the views the callers read, looked up by id.
 */
public final class ActivitySignatureBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView clearButton;

    @NonNull
    public final TextView saveButton;

    @NonNull
    public final SignaturePad signaturePad;

    private ActivitySignatureBinding(@NonNull LinearLayout root, @NonNull TextView clearButton, @NonNull TextView saveButton, @NonNull SignaturePad signaturePad) {
        this.root = root;
        this.clearButton = clearButton;
        this.saveButton = saveButton;
        this.signaturePad = signaturePad;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_signature, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySignatureBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.clearButton;
            TextView clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.saveButton;
            TextView saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.signaturePad;
            SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
            if (signaturePad == null) {
                break missingId;
            }

            return new ActivitySignatureBinding((LinearLayout) rootView, clearButton, saveButton, signaturePad);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
