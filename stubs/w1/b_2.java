// Stand-in for Android-PickerView's TimePickerBuilder (relocated): the settings of a date and time
// picker, built into a TimePickerView.
package w1;

import android.content.Context;

import java.util.Calendar;

public class b_2 extends PickerStyle {
    final Context context;
    final y1.g_2 listener;
    boolean[] type = {true, true, true, false, false, false};
    Calendar date = Calendar.getInstance();
    Calendar start;
    Calendar end;
    String[] labels = {"", "", "", "", "", ""};

    public b_2(Context context, y1.g_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setType: which of year, month, day, hour, minute, second have a wheel. */
    public b_2 s(boolean[] type) {
        this.type = type;
        return this;
    }

    /** setCancelText */
    public b_2 g(String text) {
        cancelText = text;
        return this;
    }

    /** setSubmitText */
    public b_2 n(String text) {
        submitText = text;
        return this;
    }

    /** setTitleSize, in sp */
    public b_2 q(int size) {
        titleSize = size;
        return this;
    }

    /** setContentTextSize, in sp */
    public b_2 h(int size) {
        contentSize = size;
        return this;
    }

    /** setTitleText */
    public b_2 r(String text) {
        title = text;
        return this;
    }

    /** setOutSideCancelable */
    public b_2 k(boolean cancelable) {
        outsideCancelable = cancelable;
        return this;
    }

    /** isCyclic */
    public b_2 c(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** setTitleColor */
    public b_2 p(int color) {
        titleColor = color;
        return this;
    }

    /** setSubmitColor */
    public b_2 m(int color) {
        submitColor = color;
        return this;
    }

    /** setCancelColor */
    public b_2 f(int color) {
        cancelColor = color;
        return this;
    }

    /** setTitleBgColor */
    public b_2 o(int color) {
        titleBgColor = color;
        return this;
    }

    /** setBgColor */
    public b_2 e(int color) {
        bgColor = color;
        return this;
    }

    /** setDate: the date shown first. */
    public b_2 i(Calendar date) {
        this.date = date;
        return this;
    }

    /** setRangDate: the earliest and latest date that can be chosen. */
    public b_2 l(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    /** setLabel: the unit after year, month, day, hour, minute and second. */
    public b_2 j(String year, String month, String day, String hour, String minute, String second) {
        labels = new String[]{year, month, day, hour, minute, second};
        return this;
    }

    /** isCenterLabel: here every row carries its unit. */
    public b_2 b(boolean centerLabel) {
        return this;
    }

    /** isDialog: in the middle of the screen rather than at the bottom. */
    public b_2 d(boolean dialog) {
        centered = dialog;
        return this;
    }

    /** build */
    public TimePickerView a() {
        return new TimePickerView(this);
    }
}
