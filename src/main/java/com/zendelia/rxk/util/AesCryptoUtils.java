/*
 * Encrypts and decrypts text with AES in CBC or ECB mode using PKCS5 padding, plus a salted
 * variant built on ECB. The cipher methods catch any exception, log it and return null. In the
 * salted pair, computeSaltSeed derives a seed from the ciphertext's digits and the key's hashCode,
 * buildSaltPrefix turns it into a short digit-free string, and insertSalt and stripSalt place or
 * remove that string at a seed-derived index. Because the salt holds no digits, inserting it
 * leaves the seed unchanged, so stripSalt can recompute it from the salted text.
 */
package com.zendelia.rxk.util;

import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.blankj.utilcode.util.LogUtils;

public class AesCryptoUtils {
    private static final Pattern NON_DIGIT_PATTERN = Pattern.compile("[^0-9]");

    public static String encryptAesCbc(String srcText, String encodingKey, String vectorKey) {
        String base64Str = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key bytes come from ASCII while IV bytes use the platform default charset; AES needs
            // a 16, 24 or 32 byte key and CBC a 16 byte IV, or init throws and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(encodingKey.getBytes("ASCII"), "AES"),
                    new IvParameterSpec(vectorKey.getBytes()));
            byte[] bytes = cipher.doFinal(srcText.getBytes("UTF-8"));
            base64Str = c2.e_2.b(bytes);
        } catch (Exception e) {
            LogUtils.e("加密异常", e);
        }
        return base64Str;
    }

    public static String decryptAesCbc(String encyString, String encodingKey, String vectorKey) {
        String srcTxt = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(encodingKey.getBytes("ASCII"), "AES"),
                    new IvParameterSpec(vectorKey.getBytes()));
            // A wrong key or IV can fail the padding check in doFinal, which is caught and yields
            // null.
            srcTxt = new String(cipher.doFinal(c2.e_2.a(encyString)), "UTF-8");
        } catch (Exception e) {
            LogUtils.e("解密异常", e);
        }
        return srcTxt;
    }

    public static String encryptAesEcb(String srcText, String encodingKey) {
        // Unlike the CBC methods, inputs for which c2.o_2.d holds return null before any cipher is
        // built.
        if (c2.o_2.d(srcText) || c2.o_2.d(encodingKey)) {
            return null;
        }
        String base64Str = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(encodingKey.getBytes("ASCII"), "AES"));
            byte[] bytes = cipher.doFinal(srcText.getBytes("UTF-8"));
            base64Str = c2.e_2.b(bytes);
        } catch (Exception e) {
            LogUtils.e("加密异常", e);
        }
        return base64Str;
    }

    public static String decryptAesEcb(String encyString, String encodingKey) {
        if (c2.o_2.d(encyString) || c2.o_2.d(encodingKey)) {
            return null;
        }
        String srcTxt = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                        new SecretKeySpec(encodingKey.getBytes("ASCII"), "AES"));
            srcTxt = new String(cipher.doFinal(c2.e_2.a(encyString)), "UTF-8");
        } catch (Exception e) {
            LogUtils.e("解密异常", e);
        }
        return srcTxt;
    }

    /*加盐加密过程：
    1.对字符串进行AES加密
    2.取密文中的数字（最多前9位）与秘钥的hashCode进行与计算，取绝对值得到i3
    3.计算密文长度（去掉=），用i3对其取模，得到插入位置i
    4.i3对3取模得到n（为0时取3），对i3进行MD5并去除数字，取前n个字符作为盐字符串
    5.将盐字符串拼入密文第i位*/
    /*解密过程：
    1.按加密过程的2，4步骤得到i3和盐字符串
    2.用i3对去掉盐后的密文长度取模得到盐的位置，校验并移除盐字符串，还原原密文
    3.对原密文进行AES解密*/
    public static String encryptWithSalt(String srcText, String encodingKey) {
        //1.对字符串进行加密,获取加密后的字符串
        String encryptStr = encryptAesEcb(srcText, encodingKey);
        //2,3,4,5
        return insertSalt(encryptStr, encodingKey);
    }

    public static String decryptWithSalt(String encryptStr, String encodingKey) {
        //1,2
        String removeSaltStr = stripSalt(encryptStr, encodingKey);
        //3.对字符串进行AES解密
        String decryptStr = decryptAesEcb(removeSaltStr, encodingKey);
        return decryptStr;
    }

    /**
     * Example: seed 100 and 24 characters without '=' give index 100 % 24 = 4, so the salt goes
     * before the fifth character. A string made only of '=' makes the modulus a division by zero,
     * caught here, giving null.
     */
    private static String insertSalt(String encryString, String encryKey) {
        if (c2.o_2.d(encryString)||c2.o_2.d(encryKey)) {
            return null;
        }
        String finalStr = null;
        try {
            //2
            Integer i3 = computeSaltSeed(encryString, encryKey);
            //3,将i3对长度取模，使插入字符串在原字符串范围内
            int i = i3 % lengthWithoutPadding(encryString);
            //4,得到i3相关联的盐字符串
            String saltStr = buildSaltPrefix(i3);
            //5,将盐字符串插入指定位置
            finalStr = encryString.substring(0, i) + saltStr + encryString.substring(i);
        } catch (Exception e) {
            LogUtils.e("盐值添加异常", e);
        }
        return finalStr;
    }

    /**
     * parseLeadingInt is never negative, so the AND clears the sign bit and the result is already
     * non-negative; Math.abs leaves it unchanged.
     */
    private static Integer computeSaltSeed(String encryString,String encryKey) {
        // 取密文中的数字与秘钥的hashCode进行与计算
        Integer i3 =parseLeadingInt(encryString) & encryKey.hashCode();
        // 对i3取绝对值
        return Math.abs(i3);

    }
    private static String stripSalt(String encryString, String encryKey) {
        if (c2.o_2.d(encryString)||c2.o_2.d(encryKey)) {
            return null;
        }
        String finalStr = null;
        try {
            //1
            Integer i3 = computeSaltSeed(encryString, encryKey);
            String saltStr = buildSaltPrefix(i3);
            // The modulus below is the salted length without '=' minus the salt length, which
            // equals the length insertSalt used when the salt holds no '='; e.g. 25 - 1 = 24 and
            // 100 % 24 = 4, the same index.
            int index = saltStr.length();
            //2,在去掉盐后的长度内取模，得到盐的位置
            int i = i3 % (lengthWithoutPadding(encryString) - index);
            //check
            String checkStr = encryString.substring(i, i + index);
            // A mismatch, or a substring past the end, leaves finalStr null, and null is returned.
            if (saltStr.equals(checkStr)){
                finalStr = encryString.substring(0, i) + encryString.substring(i + saltStr.length());
            }else {
                LogUtils.e("盐值验证异常，密文：{}",encryString);
            }
        } catch (Exception e) {
            LogUtils.e("盐值验证异常", e);
        }

        return finalStr;
    }

    private static String md5Prefix(String s, int maxLength) {
        String md5Str = "";
        try {
            // Stripping digits from this result keeps the seed stable: the salt adds no digits, so
            // parseLeadingInt reads the same digits before and after insertion.
            String raw = da.e_2.a(s);
            //去除数字
            md5Str = raw.replaceAll("\\d+", "");
        } catch (Exception e) {
           LogUtils.e("Md5加密异常", e);
        }
        // The salt can be shorter than maxLength, or empty if the call failed or left nothing, in
        // which case insertion changes nothing.
        return md5Str.substring(0, Math.min(maxLength, md5Str.length()));
    }

    private static Integer lengthWithoutPadding(String encryString) {
        return encryString.replaceAll("=","").length();
    }

    private static Integer parseLeadingInt(String s) {
        String cleanedStr = NON_DIGIT_PATTERN.matcher(s).replaceAll("");
        if (c2.o_2.d(cleanedStr)){
            // When c2.o_2.d holds for the digit string, the fixed value Integer.MAX_VALUE / 10 =
            // 214748364 is used.
            return Integer.MAX_VALUE/10;
        }else {
            String intStr = String.valueOf(cleanedStr);
            // At most nine digits are kept so the value stays below 1,000,000,000 and cannot
            // overflow an int; e.g. "a12b345c6789012" gives 123456789.
            if (intStr.length() > 9) {
                intStr = intStr.substring(0, 9);
            }
            return Integer.valueOf(intStr);
        }

    }

    private static String buildSaltPrefix(Integer i3) {
        java.lang.Integer i3String = i3;
        // 盐长度为i3对3取模，为0时取3
        int i2 = i3String % 3;
        // Salt length is 1, 2 or 3: seed 100 gives 100 % 3 = 1, while seed 9 gives 0, which
        // becomes 3.
        i2 = i2 == 0 ? 3 : i2;
        String md5Prefix = md5Prefix(String.valueOf(i3String), i2);
        return md5Prefix;
    }
}
