// Stand-in for Android-PickerView's CustomListener (relocated): handed the custom layout of a picker
// so the caller can bind its own buttons.
package y1;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
