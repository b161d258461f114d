// Stand-in for Android-PickerView's OnTimeSelectListener (relocated): told the chosen date and the
// view that confirmed it.
package y1;

import android.view.View;

import java.util.Date;

public interface g_2 {
    void onDateSelected(Date date, View v);
}
