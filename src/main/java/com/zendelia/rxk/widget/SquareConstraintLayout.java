/*
 * Forces a ConstraintLayout to be square, with a side equal to the smaller of the width and height
 * offered by the parent, or equal to the width when the height offers nothing.
 */
package com.zendelia.rxk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SquareConstraintLayout extends ConstraintLayout {
    public SquareConstraintLayout(Context context) {
        super(context);
    }

    public SquareConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0
        // for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        // Example: width EXACTLY 300 and height AT_MOST 500 give a side of 300; an UNSPECIFIED
        // height measures 0, so the width alone is used.
        if(childHeightSize > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(childWidthSize, childHeightSize), MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        }
        // Passing one EXACTLY spec for both dimensions makes the parent class measure itself and
        // its children as a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
