// Part of the Android-PickerView stand-in (w1): the picker an OptionsPickerBuilder builds. The first
// wheel lists the first options; the second, when there are second options, lists those under the
// first wheel's row. An option's text is its getPickerViewText, or else its toString.
package w1;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final a_2 builder;
    private List<? extends T> options1 = Collections.emptyList();
    private List<? extends List<? extends T>> options2;

    OptionsPickerView(a_2 builder) {
        this.builder = builder;
    }

    /** setPicker: the first options and, by first option, the second ones (may be null). */
    public void B(List<? extends T> options1, List<? extends List<? extends T>> options2) {
        this.options1 = options1 != null ? options1 : Collections.<T>emptyList();
        this.options2 = options2;
    }

    /** show */
    public void v() {
        LinearLayout row = new LinearLayout(builder.context);
        final NumberPicker first = builder.wheel(row);
        builder.fill(first, texts(options1));
        final NumberPicker second = options2 == null || options2.isEmpty() ? null : builder.wheel(row);
        if (second != null) {
            builder.fill(second, texts(children(0)));
            first.setOnValueChangedListener((p, old, value) -> builder.fill(second, texts(children(value))));
        }
        builder.open(builder.context, row, v -> {
            if (builder.listener != null) {
                builder.listener.onOptionsSelect(first.getValue(), second != null ? second.getValue() : 0, 0, v);
            }
        }).show();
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
