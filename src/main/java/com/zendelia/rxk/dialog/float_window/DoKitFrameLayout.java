package com.zendelia.rxk.dialog.float_window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that carries a title string and a minimum edge length given at construction.
 */
public class DoKitFrameLayout extends FrameLayout {
    /**
     * 弹窗名字
     */
    private String title;

    public DoKitFrameLayout(Context context, int minEdgeLength) {
        super(context);
        mMinEdgeLength = minEdgeLength;
    }

    /**
     * Constructors used from layout inflation fall back to a minimum edge length of 100.
     */
    public DoKitFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinEdgeLength = 100;
    }

    public DoKitFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMinEdgeLength = 100;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private int mMinEdgeLength;

}
