/*
 * Returns the MD5 digest of the string's default-charset bytes as 32 lowercase hex digits, or ""
 * if MD5 is unavailable.
 */
package com.zendelia.rxk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            int data = b;
            // Bytes are signed: -1 becomes 255, written "ff"; values under 16 get a leading 0, so
            // 10 gives "0a".
            if (data < 0) {
                data = data + 256;
            }
            if (data < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(data));
        }
        return hex.toString();
    }
}
