// Stand-in for an unidentified relocated helper (c2, after AndroidUtilCode's StringUtils).
package c2;

public final class o_2 {

    /** isEmpty: null or no characters. */
    public static boolean d(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
