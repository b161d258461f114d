// Stand-in for an unidentified relocated helper (c2, after AndroidUtilCode's ScreenUtils): the
// screen size in pixels.
package c2;

import android.content.res.Resources;

public final class m_2 {

    /** getScreenHeight */
    public static int c() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** getScreenWidth */
    public static int d() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
