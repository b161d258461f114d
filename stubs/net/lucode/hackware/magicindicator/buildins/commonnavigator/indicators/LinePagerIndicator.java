// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line along the bottom that slides
// from title to title as the pager scrolls. MODE_EXACTLY draws it lineWidth wide, centred under the
// title; any other mode spans the whole title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<PositionData> positions = new ArrayList<>();
    private int[] colors = {Color.BLACK};
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private int position;
    private float offset;
    private int scrollState;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /** One colour per title, repeated when there are fewer colours than titles. */
    public void setColors(int... colors) {
        if (colors.length > 0) this.colors = colors;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager is moving, onPageScrolled places the line.
        if (scrollState != 0) return;
        this.position = position;
        this.offset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = new ArrayList<>(dataList);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty()) return;
        int last = positions.size() - 1;
        PositionData from = positions.get(Math.max(0, Math.min(position, last)));
        PositionData to = positions.get(Math.max(0, Math.min(position + 1, last)));
        float left, right;
        if (mode == MODE_EXACTLY) {
            float center = from.centerX() + (to.centerX() - from.centerX()) * offset;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        } else {
            left = from.left + (to.left - from.left) * offset;
            right = from.right + (to.right - from.right) * offset;
        }
        paint.setColor(colors[Math.max(0, position) % colors.length]);
        rect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
