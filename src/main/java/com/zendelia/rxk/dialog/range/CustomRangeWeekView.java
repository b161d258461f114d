package com.zendelia.rxk.dialog.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.RangeWeekView;
import com.haibin.calendarview.b_2;

public class CustomRangeWeekView extends RangeWeekView {

    private int radius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    @Override
    protected void r() {
        // Same radius rule as the month view: min 100 gives 40.
        radius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param canvas         canvas
     * @param calendar       日历calendar
     * @param x              日历Card x起点坐标
     * @param hasScheme      是否带标记
     * @param isSelected     是否选中
     * @param isRangeMiddle  范围中间日期
     * @return 是否允许 日历单元 绘制背景
     */
    @Override
    protected boolean A(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelected, boolean isRangeMiddle) {
        int cx = x + q / 2;
        // A week row has no y origin, so the vertical centre is simply half of p.
        int cy = p / 2;
        if (isSelected) {
            if (isRangeMiddle) {
                // Alpha is never set here, so the band uses whatever alpha i already has.
                canvas.drawRect(x, cy - radius, x + q, cy + radius, i);
            } else {
                canvas.drawRect(x, cy - radius, cx, cy + radius, i);
                // Range ends get a filled circle here, where the month view draws a square.
                canvas.drawCircle(cx, cy, radius, i);
            }
        } else {
            if (isRangeMiddle) {
                canvas.drawRect(cx , cy - radius, x + q, cy + radius, i);
            }
            canvas.drawCircle(cx, cy, radius, i);
        }
        return false;
    }

    /**
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param hasScheme  是否带标记
     * @param isSelected 是否选中
     */
    @Override
    protected void B(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelected) {
        float cy = r;
        int cx = x + q / 2;

        boolean isInRange = e(calendar);
        boolean isEnable = !f(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.d()), cx, cy, k);

        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.d()), cx, cy,
                    calendar.p() ? l : calendar.q() && isInRange && isEnable ? j : c);

        } else {
            canvas.drawText(String.valueOf(calendar.d()), cx, cy,
                    calendar.p() ? l : calendar.q() && isInRange && isEnable ? b : c);

        }
    }

    @Override
    protected void z(Canvas canvas, b_2 calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x  + q / 2, p / 2, radius, h);
    }
}
