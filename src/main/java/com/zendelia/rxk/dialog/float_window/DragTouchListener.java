package com.zendelia.rxk.dialog.float_window;

import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 拖动时仅可以上下左右移动不可以拉伸
 */
public class DragTouchListener {
    private DragCallback callback;
    private DragState state = DragState.STATE_STOP;
    private int downRawX;
    private int downRawY;
    private int lastRawX;
    private int lastRawY;

    private enum DragState {
        STATE_STOP, STATE_MOVE
    }

    public DragTouchListener(DragCallback callback) {
        this.callback = callback;
    }


    public boolean onTouch(View v, MotionEvent event) {

        // The slop is four times 1dp in pixels. Movement inside it on both axes does not count as a
        // drag.
        int slop = SizeUtils.dp2px(1.0F) * 4;
        //准确的获取当前点相对于整个屏幕的xy轴上的坐标
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point anchors the slop test, and the last point anchors the deltas.
                downRawY = rawY;
                downRawX = rawX;
                lastRawX = rawX;
                lastRawY = rawY;
                if (callback != null) {
                    callback.onDown(rawX, rawY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Jitter inside the slop is ignored only before dragging starts. Once moving,
                // small moves are still reported.
                if (Math.abs(rawX - downRawX) < slop && Math.abs(rawY - downRawY) < slop) {
                    if (state == DragState.STATE_STOP) {
                        break;
                    }
                } else {
                    if (state != DragState.STATE_MOVE) {
                        state = DragState.STATE_MOVE;
                    }
                }
                if (callback != null) {
                    // Deltas are taken from the previous reported point, not the down point, so
                    // the callback can apply them step by step.
                    callback.onMove(lastRawX, lastRawY, rawX - lastRawX, rawY - lastRawY);
                }
                lastRawY = rawY;
                lastRawX = rawX;
                state = DragState.STATE_MOVE;
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onUp(rawX, rawY);
                }
                // This counts as a click only if no drag happened and the press lasted under 1000
                // ms.
                if (state != DragState.STATE_MOVE && event.getEventTime() - event.getDownTime() < 1000) {
                    v.performClick();
                }
                state = DragState.STATE_STOP;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onUp(rawX, rawY);
                }
                state = DragState.STATE_STOP;
                break;
        }
        // Always consumes the event, so the view keeps receiving every move and the up.
        return true;
    }


    //回调接口
    public interface DragCallback {
        void onDown(int x, int y);

        void onMove(int lastX, int lastY, int deltaX, int deltaY);

        void onUp(int x, int y);
    }
}
