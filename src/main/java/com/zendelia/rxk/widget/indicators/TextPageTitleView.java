package com.zendelia.rxk.widget.indicators;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title text: takes selectedColor/selectedSize when its page is selected and normalColor/
 * unSelectedSize otherwise (sizes in sp; 0 leaves the size as it is).
 */
public class TextPageTitleView extends AppCompatTextView implements IPagerTitleView {
    private int selectedColor;
    private int normalColor;
    private float selectedSize;
    private float unSelectedSize;

    public TextPageTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public float getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
    }

    public float getUnSelectedSize() {
        return unSelectedSize;
    }

    public void setUnSelectedSize(float unSelectedSize) {
        this.unSelectedSize = unSelectedSize;
        if (unSelectedSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectedSize);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        if (selectedSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        if (unSelectedSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectedSize);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
