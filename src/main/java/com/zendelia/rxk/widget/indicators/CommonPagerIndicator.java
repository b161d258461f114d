package com.zendelia.rxk.widget.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws indicatorDrawable along the bottom under the current title, following the pager. With
 * MODE_EXACTLY it is drawableWidth wide and centred; otherwise it spans the title. drawableHeight 0
 * takes the view's height; yOffset lifts it from the bottom, xOffset widens it on both sides.
 */
public class CommonPagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private List<PositionData> positions = new ArrayList<>();
    private Drawable indicatorDrawable;
    private int mode;
    private int drawableWidth;
    private int drawableHeight;
    private float yOffset;
    private float xOffset;
    private int position;
    private float offset;

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Drawable getIndicatorDrawable() {
        return indicatorDrawable;
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
    }

    public int getDrawableWidth() {
        return drawableWidth;
    }

    public void setDrawableWidth(int drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    public int getDrawableHeight() {
        return drawableHeight;
    }

    public void setDrawableHeight(int drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = new ArrayList<>(dataList);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicatorDrawable == null || positions.isEmpty()) return;
        int last = positions.size() - 1;
        PositionData from = positions.get(Math.max(0, Math.min(position, last)));
        PositionData to = positions.get(Math.max(0, Math.min(position + 1, last)));
        float left, right;
        if (mode == MODE_EXACTLY) {
            float center = from.centerX() + (to.centerX() - from.centerX()) * offset;
            left = center - drawableWidth / 2f - xOffset;
            right = center + drawableWidth / 2f + xOffset;
        } else if (mode == MODE_WRAP_CONTENT) {
            left = from.contentLeft + (to.contentLeft - from.contentLeft) * offset - xOffset;
            right = from.contentRight + (to.contentRight - from.contentRight) * offset + xOffset;
        } else {
            left = from.left + (to.left - from.left) * offset - xOffset;
            right = from.right + (to.right - from.right) * offset + xOffset;
        }
        int height = drawableHeight > 0 ? drawableHeight : getHeight();
        int bottom = (int) (getHeight() - yOffset);
        indicatorDrawable.setBounds((int) left, bottom - height, (int) right, bottom);
        indicatorDrawable.draw(canvas);
    }
}
