// Stand-in for PhotoView: an ImageView that fits its image, zooms it with a pinch or a double tap
// (1x to 3x) and pans it with a drag while zoomed. At 1x it leaves drags to its parent, so the
// pager around it still swipes.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix shown = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale() <= 1f) return false;
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale() > 1f) zoom.reset();
                else zoom.postScale(2f, 2f, e.getX(), e.getY());
                apply();
                return true;
            }
        });
    }

    private float scale() {
        float[] v = new float[9];
        zoom.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        float s = scale();
        factor = Math.max(1f / s, Math.min(factor, MAX_SCALE / s));
        zoom.postScale(factor, factor, x, y);
        apply();
    }

    /** Fits the image in the view, then applies the zoom, keeping the image over the view. */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) return;
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        base.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        shown.set(base);
        shown.postConcat(zoom);
        shown.mapRect(bounds);
        zoom.postTranslate(fix(bounds.left, bounds.right, getWidth()), fix(bounds.top, bounds.bottom, getHeight()));
        shown.set(base);
        shown.postConcat(zoom);
        setImageMatrix(shown);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale() > 1f);
    }

    private static float fix(float start, float end, int size) {
        if (end - start <= size) return (size - start - end) / 2f;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom == null) return; // called from ImageView's constructor
        zoom.reset();
        apply();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }
}
