// Stand-in for the data-binding adapters' TextViewBindingAdapter under the relocated package the
// generated bindings import; it hands every call to androidx.databinding.adapters.
package adapters;

import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(view, text);
    }

    public static String getTextString(TextView view) {
        return androidx.databinding.adapters.TextViewBindingAdapter.getTextString(view);
    }

    public static void setTextWatcher(TextView view,
            androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged before,
            androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged on,
            androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged after,
            InverseBindingListener textAttrChanged) {
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(view, before, on, after, textAttrChanged);
    }
}
