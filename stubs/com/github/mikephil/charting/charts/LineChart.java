// Stand-in for MPAndroidChart's LineChart: draws its data sets as lines (with circles, values and a
// fill as each set asks) over a value axis with grid lines and an x axis with labels. At most
// visibleXRangeMaximum of the x range is in view; a drag moves along it and a pinch zooms it. A tap
// highlights the nearest entry and shows the marker there; animateX draws the lines from left to
// right.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF content = new RectF();
    private final float dp;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private LineData data;
    private MarkerView marker;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float zoomSpan = Float.MAX_VALUE;
    private float viewStart;
    private float phase = 1f;
    private Entry highlighted;
    private float yMin;
    private float yTop;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!dragEnabled || content.width() <= 0) return false;
                viewStart += dx / content.width() * span();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Entry nearest = nearest(e.getX());
                highlighted = nearest == highlighted ? null : nearest;
                invalidate();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (!scaleEnabled) return false;
                zoomSpan = Math.max(xAxis.getGranularity(), span() / d.getScaleFactor());
                invalidate();
                return true;
            }
        });
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Pinching scales only x here, whatever this says. */
    public void setPinchZoom(boolean enabled) {
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        highlighted = null;
        if (data != null) viewStart = data.getXMin();
        invalidate();
    }

    public void setVisibleXRangeMaximum(float max) {
        visibleXRangeMaximum = max;
        invalidate();
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phase = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        scaler.onTouchEvent(event);
        return gestures.onTouchEvent(event);
    }

    /** The x range in view. */
    private float span() {
        float dataSpan = data == null ? 0 : data.getXMax() - data.getXMin();
        float span = Math.min(Math.min(visibleXRangeMaximum, zoomSpan), dataSpan);
        return span > 0 ? span : 1f;
    }

    private float px(float x) {
        return content.left + (x - viewStart) / span() * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yTop - yMin) * content.height();
    }

    private Entry nearest(float touchX) {
        Entry best = null;
        for (int s = 0; data != null && s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) continue;
            for (Entry e : set.getValues()) {
                if (best == null || Math.abs(px(e.getX()) - touchX) < Math.abs(px(best.getX()) - touchX)) best = e;
            }
        }
        return best;
    }

    private void text(ComponentBase axis) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextSize(axis.getTextSize() * dp);
        paint.setColor(axis.getTextColor());
    }

    private void line(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width * dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // value scale: from the axis minimum (or the data's) up to a whole step above the data
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? data.getYMin() : axisLeft.getAxisMinimum();
        float raw = Math.max(data.getYMax() - yMin, 1e-6f) / 5;
        float pow = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float step = raw <= pow ? pow : raw <= 2 * pow ? 2 * pow : raw <= 5 * pow ? 5 * pow : 10 * pow;
        step = Math.max(step, axisLeft.getGranularity());
        yTop = yMin + step * Math.max(1, (float) Math.ceil((data.getYMax() - yMin) / step));
        text(axisLeft);
        float labelWidth = Math.max(paint.measureText(axisLeft.getValueFormatter().getFormattedValue(yTop)),
                paint.measureText(axisLeft.getValueFormatter().getFormattedValue(yMin)));
        text(xAxis);
        float lineHeight = paint.getFontSpacing();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        content.set(axisLeft.isEnabled() ? labelWidth + 6 * dp : 8 * dp, (bottom ? 8 * dp : lineHeight + 6 * dp),
                getWidth() - (axisRight.isEnabled() ? labelWidth + 6 * dp : 8 * dp),
                getHeight() - (bottom ? lineHeight + 6 * dp : 8 * dp) - (legend.isEnabled() ? lineHeight : 0));
        viewStart = Math.max(data.getXMin(), Math.min(viewStart, data.getXMax() - span()));

        for (float v = yMin; v <= yTop + step / 2; v += step) {
            float y = py(v);
            line(axisLeft.getGridColor(), 1f);
            paint.setPathEffect(axisLeft.getGridDash());
            canvas.drawLine(content.left, y, content.right, y, paint);
            String label = axisLeft.getValueFormatter().getFormattedValue(v);
            text(axisLeft);
            if (axisLeft.isEnabled()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, content.left - 3 * dp, y + paint.getTextSize() / 3, paint);
            }
            if (axisRight.isEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, content.right + 3 * dp, y + paint.getTextSize() / 3, paint);
            }
        }
        float granularity = Math.max(xAxis.getGranularity(), 1e-3f);
        for (float x = (float) Math.ceil(viewStart / granularity) * granularity; x <= viewStart + span() + 1e-3f; x += granularity) {
            line(xAxis.getGridColor(), 1f);
            canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
            text(xAxis);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), px(x),
                    bottom ? content.bottom + 3 * dp + lineHeight * 0.8f : content.top - 3 * dp, paint);
        }
        line(axisLeft.getAxisLineColor(), axisLeft.getAxisLineWidth());
        if (axisLeft.isEnabled()) canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        line(xAxis.getAxisLineColor(), xAxis.getAxisLineWidth());
        float axisY = bottom ? content.bottom : content.top;
        canvas.drawLine(content.left, axisY, content.right, axisY, paint);

        int save = canvas.save();
        canvas.clipRect(content.left - 6 * dp, content.top - 6 * dp, content.right + 6 * dp, content.bottom);
        for (int s = 0; s < data.getDataSetCount(); s++) drawSet(canvas, data.getDataSetByIndex(s));
        canvas.restoreToCount(save);

        if (highlighted != null && marker != null) {
            marker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY()));
            marker.draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
        }
        if (legend.isEnabled()) {
            float x = content.left;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                LineDataSet set = data.getDataSetByIndex(s);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(x, getHeight() - lineHeight * 0.8f, x + lineHeight * 0.6f, getHeight() - lineHeight * 0.2f, paint);
                text(legend);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(String.valueOf(set.getLabel()), x + lineHeight, getHeight() - lineHeight * 0.2f, paint);
                x += lineHeight * 2 + paint.measureText(String.valueOf(set.getLabel()));
            }
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set) {
        int shown = (int) Math.ceil(phase * set.getValues().size());
        if (shown == 0) return;
        path.reset();
        for (int n = 0; n < shown; n++) {
            Entry e = set.getValues().get(n);
            if (n == 0) path.moveTo(px(e.getX()), py(e.getY()));
            else path.lineTo(px(e.getX()), py(e.getY()));
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(set.getValues().get(shown - 1).getX()), content.bottom);
            fill.lineTo(px(set.getValues().get(0).getX()), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
        }
        line(set.getColor(), 1f);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int n = 0; n < shown; n++) {
            Entry e = set.getValues().get(n);
            float x = px(e.getX()), y = py(e.getY());
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius() * dp, paint);
                if (set.getCircleHoleRadius() < set.getCircleRadius()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, set.getCircleHoleRadius() * dp, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                text(axisLeft);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(e.getY()), x, y - 6 * dp, paint);
            }
        }
    }
}
