// Part of the Android-PickerView stand-in (w1): the settings both picker builders share, and the
// dialog they open: a bar with cancel, title and confirm over a row of wheels (NumberPickers). It
// sits at the bottom of the screen, or in the middle when it is a dialog.
package w1;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class PickerStyle {
    String title = "";
    String cancelText;
    String submitText;
    int titleColor = Color.BLACK;
    int titleBgColor = Color.WHITE;
    int cancelColor = Color.GRAY;
    int submitColor = Color.BLUE;
    int bgColor = Color.WHITE;
    int titleSize = 18;
    int buttonSize = 16;
    int contentSize;
    boolean cyclic;
    boolean outsideCancelable = true;
    boolean centered;
    int layoutRes;
    y1.CustomListener customListener;

    /** The dialog around wheels; onSubmit gets the confirm view and the dialog closes after it. */
    Dialog open(Context context, LinearLayout wheels, final View.OnClickListener onSubmit) {
        final Dialog dialog = new Dialog(context);
        if (layoutRes != 0) {
            // A custom layout replaces the bar; its own buttons confirm and close, and the wheels go below it.
            ViewGroup custom = (ViewGroup) LayoutInflater.from(context).inflate(layoutRes, null);
            wheels.setGravity(Gravity.CENTER);
            custom.addView(wheels);
            if (customListener != null) customListener.customLayout(custom);
            return frame(dialog, custom);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(bgColor);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, cancelText != null ? cancelText : context.getString(android.R.string.cancel), cancelColor, buttonSize);
        TextView titleView = text(context, title, titleColor, titleSize);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = text(context, submitText != null ? submitText : context.getString(android.R.string.ok), submitColor, buttonSize);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            onSubmit.onClick(v);
            dialog.dismiss();
        });
        return frame(dialog, root);
    }

    private Dialog frame(Dialog dialog, View root) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        Window window = dialog.getWindow();
        if (window != null && !centered) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static TextView text(Context context, String text, int color, int sp) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    /** A wheel in the picker's text size, added to wheels. */
    NumberPicker wheel(LinearLayout wheels) {
        NumberPicker wheel = new NumberPicker(wheels.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (contentSize > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentSize,
                    wheels.getResources().getDisplayMetrics()));
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows values on the wheel (at least one empty row) and keeps the selection in range. */
    void fill(NumberPicker wheel, String[] values) {
        if (values.length == 0) values = new String[]{""};
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(cyclic);
    }
}
