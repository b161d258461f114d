// Stand-in for an unidentified relocated helper (c2, after AndroidUtilCode's EncodeUtils): Base64
// without line breaks.
package c2;

import android.util.Base64;

public final class e_2 {

    /** base64Decode */
    public static byte[] a(String input) {
        return input == null || input.isEmpty() ? new byte[0] : Base64.decode(input, Base64.NO_WRAP);
    }

    /** base64Encode2String */
    public static String b(byte[] input) {
        return input == null || input.length == 0 ? "" : Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
