package com.zendelia.rxk.dialog.float_window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Contract for a floating view: attach to a context, build its view, decide per activity whether
 * it may show, then place and resize it.
 */
public interface FloatViewDelegate {
    void attach(Context context);

    /**
     * 创建 view
     */
    View createView(Context context, FrameLayout parent);

    boolean canShow(Activity activity);

    /**
     * 将该Dokit View添加到容器内
     *
     * @param layout 容器
     */
    void addToLayout(FrameLayout layout);

    /**
     * 更新该DokitView以及内部View的位置大小
     */
    void updateLayoutParams(DokitViewLayoutParams layoutParams);
}
