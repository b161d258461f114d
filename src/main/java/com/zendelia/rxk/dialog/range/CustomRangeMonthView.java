package com.zendelia.rxk.dialog.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.haibin.calendarview.RangeMonthView;
import com.haibin.calendarview.b_2;

public class CustomRangeMonthView extends RangeMonthView {

    private int radius;
    private float density;

    public CustomRangeMonthView(Context context) {
        super(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
    }

    @Override
    protected void s() {
        // Integer division runs first: a minimum of 100 gives 100/5*2 = 40, and a minimum of 12
        // gives 4.
        radius = Math.min(q, p) / 5 * 2;
        // Stroke style makes the circle drawn in z an outline rather than a filled disc.
        h.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param canvas         canvas
     * @param calendar       日历calendar
     * @param x              日历Card x起点坐标
     * @param y              日历Card y起点坐标
     * @param hasScheme      是否带标记
     * @param isSelected     是否选中
     * @param isRangeMiddle  范围中间日期
     * @return 是否允许 日历单元 绘制背景
     */
    @Override
    protected boolean A(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean
            isRangeMiddle) {
        // Centre of the cell, used to split the band into halves.
        int cx = x + q / 2;
        int cy = y + p / 2;
        if (isSelected) {
            if (isRangeMiddle) {
                // Alpha 153 (255-102) makes band segments lighter than the opaque square at the
                // range ends.
                i.setAlpha(255-102);
                canvas.drawRect(x, cy - radius, x + q, cy + radius, i);
            } else {
                i.setAlpha(255-102);
                // A half band from the cell's left edge to its centre joins the previous day. An
                // opaque square then covers the centre.
                canvas.drawRect(x, cy - radius, cx, cy + radius, i);

                i.setAlpha(255);
                canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, i);
            }
        } else {
            if (isRangeMiddle) {
                i.setAlpha(255-102);
                // For an unselected middle day, the band runs from the centre to the right edge.
                canvas.drawRect(cx , cy - radius, x + q, cy + radius, i);
            }
            i.setAlpha(255);
            canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, i);
        }

        // Returns false, which by the contract above stops the cell background from being drawn.
        return false;
    }

    /**
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否带标记
     * @param isSelected 是否选中
     */
    @Override
    protected void B(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cy = r + y;
        int cx = x + q / 2;

        boolean isInRange = e(calendar);
        boolean isEnable = !f(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.d()), cx, cy, k);

        } else {
            // Today shows 今 instead of its day number unless it is selected.
            canvas.drawText(calendar.p() ? "今" : String.valueOf(calendar.d()), cx, cy,
                    calendar.p() ? l : calendar.q() && isInRange && isEnable ? b : c);


        }
    }

    @Override
    protected void z(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, y + p / 2, radius, h);
    }
}
