// Stand-in for an unidentified relocated helper (da, after AndroidUtilCode's EncryptUtils): the
// MD5 of a string's UTF-8 bytes as upper-case hex.
package da;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class e_2 {

    /** encryptMD5ToString */
    public static String a(String data) {
        if (data == null || data.isEmpty()) return "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
