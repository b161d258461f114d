/*
 * Formats numbers and durations as strings with DecimalFormat, String.format and BigDecimal. Whole
 * numbers drop the decimal point, durations are taken in seconds, and two-decimal output can use a
 * chosen rounding mode.
 */
package com.zendelia.rxk.util;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 数字格式化工具
 */
public class NumberFormatUtils {
    // 保留指定位数的小数（至少一位）
    public static String formatDouble(double doubleNum, int keepDecimalNum) {
        int minDecimalNum = 1;
        if (keepDecimalNum < minDecimalNum) {
            keepDecimalNum = minDecimalNum;
        }
        NumberFormat numberFormat;
        String str;
        // Values equal to their long cast count as whole; e.g. (3.14159, 2) builds "#######0.00"
        // and gives "3.14", while 5.0 gives "5". DecimalFormat rounds half-even here.
        if (doubleNum != (long) doubleNum) {
            String keepDecimalPattern = "0.";
            for (int index = 0; index < keepDecimalNum; index++) {
                keepDecimalPattern = keepDecimalPattern + "0";
            }
            numberFormat = new DecimalFormat("#######" + keepDecimalPattern);
            str = "" + numberFormat.format(doubleNum);
        } else {
            /*没有小数，则不加小数点*/
            numberFormat = new DecimalFormat("#######");
            str = "" + numberFormat.format((long) doubleNum);
        }
        return str;
    }

    public static String formatFloat(float floatNum) {
        NumberFormat numberFormat;
        String str;
        // Non-whole values always get two decimals, so 3.5f gives "3.50" while 4f gives "4".
        if (floatNum != (int) floatNum) {
            numberFormat = new DecimalFormat("######0.00");
            str = "" + numberFormat.format(floatNum);
        } else {
            /*没有小数，则不加小数点*/
            numberFormat = new DecimalFormat("#######");
            str = "" + numberFormat.format((int) floatNum);
        }
        return str;
    }

    @SuppressLint("DefaultLocale")
    public static String formatDurationColon(int duration) {
        // duration is in seconds: 3725 gives 1 h, 2 min, 5 s, i.e. "01:02:05", and 125 gives
        // "02:05".
        int hours = duration / 3600;
        int minutes = (duration % 3600) / 60;
        int seconds = duration % 60;

        return hours > 0
                ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }

    @SuppressLint("DefaultLocale")
    public static String formatDurationChinese(int duration) {
        int hours = duration / 3600;
        int minutes = (duration % 3600) / 60;
        int seconds = duration % 60;

        // Hours and minutes are not padded: 3725 gives "1时2分05秒", 65 gives "1分05秒".
        return hours > 0
                ? String.format("%d时%d分%02d秒", hours, minutes, seconds)
                : String.format("%d分%02d秒", minutes, seconds);
    }

    /**
     * 获取小数点位数
     */
    public static int getDecimalScale(String doubleStr){
        int decimalScale = 0;
        try {
            BigDecimal bigDecimal = new BigDecimal(doubleStr);
            // Scale counts written decimals, trailing zeros included: "1.250" gives 3, "100" gives
            // 0, "1E+3" gives -3; unparsable input gives 0.
            decimalScale =  bigDecimal.scale();
        }catch (Exception e){
            return 0;
        }
        return decimalScale;
    }

    public static String formatFloorTwoDecimals(Double value) {
        // 创建一个向下取整的舍入模式的DecimalFormat对象
        return formatWithRounding(value, RoundingMode.FLOOR);
    }

    public static String formatWithRounding(Double value, RoundingMode roundingMode) {
        // 创建一个具有两位小数的DecimalFormat对象
        DecimalFormat df = new DecimalFormat("0.00");
        // FLOOR rounds toward negative infinity, so 1.239 gives "1.23" and -1.231 gives "-1.24";
        // output always has two decimals.
        df.setRoundingMode(roundingMode);

        return df.format(value);
    }

}
