// Stand-in for Android-PickerView's OnOptionsSelectListener (relocated): told the chosen row of
// each column and the view that confirmed it.
package y1;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
