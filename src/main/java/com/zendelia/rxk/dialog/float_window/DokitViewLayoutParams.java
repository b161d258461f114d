package com.zendelia.rxk.dialog.float_window;

public class DokitViewLayoutParams {
    /**
     * These defaults are static but not final, so any caller can change the shared values.
     */
    public static int DEFAULT_FLAGS=8;
    /**
     * The trailing note names the window flag this value matches.
     */
    public static int NO_LIMIT_FLAGS =512;//FLAG_LAYOUT_NO_LIMITS;

    public int flags;
    public int gravity;
    public int posX;
    public int posY;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "DokitViewLayoutParams{" +
                "flags=" + flags +
                ", gravity=" + gravity +
                ", x=" + posX +
                ", y=" + posY +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
