// Stand-in for an unidentified relocated helper (c2.ScreenUtils): the screen width in pixels.
package c2;

public final class ScreenUtils {

    public static int getScreenWidth() {
        return m_2.d();
    }
}
