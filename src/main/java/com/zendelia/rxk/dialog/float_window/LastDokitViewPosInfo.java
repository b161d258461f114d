package com.zendelia.rxk.dialog.float_window;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * Keeps a position as fractions of the screen size, so it can be applied again after the size
 * changes.
 */
public class LastDokitViewPosInfo {
    private boolean isPortrait=true;
    private float leftMarginPercent;
    private float topMarginPercent;

    public float getLeftMarginPercent() {
        return leftMarginPercent;
    }

    public float getTopMarginPercent() {
        return topMarginPercent;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    /**
     * The cast to float avoids integer division. Example: a margin of 270 on a 1080-wide screen
     * gives 0.25, not 0.
     */
    public void setLeftMarginPercent(int marginLeft) {
        leftMarginPercent = (float) marginLeft/ ScreenUtils.getScreenWidth();
    }

    /**
     * Records the orientation at call time; it is not updated automatically.
     */
    public void updatePortrait() {
        isPortrait = ScreenUtils.isPortrait();
    }

    public void setTopMarginPercent(int marginTop) {
        topMarginPercent = (float) marginTop/ ScreenUtils.getScreenHeight();
    }

    @Override
    public String toString() {
        return "LastDokitViewPosInfo{" +
                "isPortrait=" + isPortrait +
                ", leftMarginPercent=" + leftMarginPercent +
                ", topMarginPercent=" + topMarginPercent +
                '}';
    }
}
