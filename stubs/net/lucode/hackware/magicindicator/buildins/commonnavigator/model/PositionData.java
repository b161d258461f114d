// Stand-in for MagicIndicator's PositionData: where one title sits in the navigator, and where its
// text sits inside it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int width() {
        return right - left;
    }

    public float centerX() {
        return (left + right) / 2f;
    }

    /** The view's bounds in its parent; a TextView's content is its text, centred. */
    public static PositionData of(View view) {
        PositionData d = new PositionData();
        d.left = view.getLeft();
        d.top = view.getTop();
        d.right = view.getRight();
        d.bottom = view.getBottom();
        int w = d.width(), h = d.bottom - d.top;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Paint.FontMetrics fm = text.getPaint().getFontMetrics();
            w = Math.min(w, (int) text.getPaint().measureText(text.getText().toString()));
            h = Math.min(h, (int) (fm.descent - fm.ascent));
        }
        d.contentLeft = (int) (d.centerX() - w / 2f);
        d.contentRight = d.contentLeft + w;
        d.contentTop = (d.top + d.bottom - h) / 2;
        d.contentBottom = d.contentTop + h;
        return d;
    }
}
