// Part of the Android-PickerView stand-in (w1): the picker an OptionsPickerBuilder builds. The first
// wheel lists the first options; the second, when there are second options, lists those under the
// first wheel's row; the third, when there are third options, those under the first two rows. An
// option's text is its getPickerViewText, or else its toString.
package w1;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final a_2 builder;
    private List<? extends T> options1 = Collections.emptyList();
    private List<? extends List<? extends T>> options2;
    private List<? extends List<? extends List<? extends T>>> options3;
    private NumberPicker first;
    private NumberPicker second;
    private NumberPicker third;
    private Dialog dialog;

    OptionsPickerView(a_2 builder) {
        this.builder = builder;
    }

    /** setPicker with one level */
    public void A(List<? extends T> options1) {
        B(options1, null);
    }

    /** setPicker: the first options and, by first option, the second ones (may be null). */
    public void B(List<? extends T> options1, List<? extends List<? extends T>> options2) {
        this.options1 = options1 != null ? options1 : Collections.<T>emptyList();
        this.options2 = options2;
        this.options3 = null;
    }

    /** setPicker with three levels: the third options by first, then second option. */
    public void C(List<? extends T> options1, List<? extends List<? extends T>> options2,
                  List<? extends List<? extends List<? extends T>>> options3) {
        B(options1, options2);
        this.options3 = options3;
    }

    /** show */
    public void v() {
        LinearLayout row = new LinearLayout(builder.context);
        first = builder.wheel(row);
        builder.fill(first, texts(options1));
        first.setValue(builder.select1);
        second = options2 == null || options2.isEmpty() ? null : builder.wheel(row);
        third = second == null || options3 == null || options3.isEmpty() ? null : builder.wheel(row);
        if (second != null) {
            builder.fill(second, texts(children(first.getValue())));
            second.setValue(builder.select2);
            first.setOnValueChangedListener((p, old, value) -> {
                builder.fill(second, texts(children(value)));
                fillThird();
            });
        }
        if (third != null) {
            fillThird();
            third.setValue(builder.select3);
            second.setOnValueChangedListener((p, old, value) -> fillThird());
        }
        dialog = builder.open(builder.context, row, v -> z());
        dialog.show();
    }

    /** returnData: tells the listener the rows chosen now */
    public void z() {
        if (builder.listener != null && first != null) {
            builder.listener.onOptionsSelect(first.getValue(), second != null ? second.getValue() : 0,
                    third != null ? third.getValue() : 0, null);
        }
    }

    /** dismiss */
    public void g() {
        if (dialog != null) dialog.dismiss();
    }

    private void fillThird() {
        if (third == null) return;
        int i = first.getValue();
        List<? extends List<? extends T>> byFirst = i < options3.size() ? options3.get(i) : null;
        int j = second.getValue();
        builder.fill(third, texts(byFirst != null && j < byFirst.size() && byFirst.get(j) != null
                ? byFirst.get(j) : Collections.<T>emptyList()));
    }

    private List<? extends T> children(int index) {
        return index < options2.size() && options2.get(index) != null ? options2.get(index) : Collections.<T>emptyList();
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }
}
