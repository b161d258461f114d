// Stand-in for an unidentified relocated helper (c2.ColorResUtils): a colour resource of the
// running application.
package c2;

public final class ColorResUtils {

    public static int getColor(int colorRes) {
        return d_2.a(colorRes);
    }
}
