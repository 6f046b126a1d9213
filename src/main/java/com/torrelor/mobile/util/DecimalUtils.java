/*
 * Turns numbers given as String, Integer or Double into two-decimal text, and converts strings to
 * doubles or counts into a ten-thousand unit. In both formatters, any other type, Long and Float
 * included, yields "0.00". String input goes through BigDecimal, so non-numeric text throws
 * NumberFormatException.
 */
package com.torrelor.mobile.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 
 * 数值转换,保留两位小数，如:10.00,22.66,0.00
 */
public class DecimalUtils {
    /**
     * 
     * @Description: 格式化 保留两位小数 向下取整 带千分位
     * @param obj
     *            String or Int or Double
     * @return String 2位小数
     */
    public static String Format2(Object obj) {

        // Grouping plus FLOOR rounding toward negative infinity: "1234.567" gives "1,234.56" and
        // "-1.001" gives "-1.01". Separators follow the device locale.
        DecimalFormat df = new DecimalFormat("#,##0.######");
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        df.setRoundingMode(RoundingMode.FLOOR);
        String result;
        if (obj instanceof String) {
            String d = (String) obj;
            result = df.format(new BigDecimal(d));
        } else if (obj instanceof Integer) {
            result = df.format(obj);
        } else if (obj instanceof Double) {
            result = df.format(obj);
        } else {
            result = "0.00";
        }

        if (result.indexOf(".") == 0)
            result = "0" + result;
        return result;
    }

    /**
     * 
     * @Description: 格式化 保留两位小数
     * @param obj
     *            String or Int or Double
     * @return String 2位小数
     */

    public static String Format2w4s5r(Object obj) {

        // HALF_UP rounding and no grouping: "2.345" gives "2.35" and "2.355" gives "2.36".
        DecimalFormat df = new DecimalFormat("#.00");
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        df.setRoundingMode(RoundingMode.HALF_UP);
        String result;
        if (obj instanceof String) {
            String d = (String) obj;
            result = df.format(new BigDecimal(d));
        } else if (obj instanceof Integer) {
            result = df.format(obj);
        } else if (obj instanceof Double) {
            result = df.format(obj);
        } else {
            result = "0.00";
        }

        // "#.00" needs no integer digit, so 0.5 formats as ".50" and -0.5 as "-.50"; these
        // branches turn them into "0.50" and "-0.50".
        if (result.indexOf(".") == 0)
            result = "0" + result;
        else if (result.startsWith("-."))
            result = "-0" + result.substring(1);
        return result;
    }

    /**
     * String 转Double
     * 
     * @param str
     * @return
     */
    public static double str2Double(String str) {
        // Locale.US keeps '.' so Double.valueOf can read the text back, and FLOOR makes "2.999"
        // give 2.99.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        df.setRoundingMode(RoundingMode.FLOOR);
        String s = df.format(new BigDecimal(str));
        if (s.equals("")) {
            return 0.00;
        } else {
            return Double.valueOf(s);
        }
    }

    /**
     * 车票，座位数量---换算单位
     * 
     * @param num
     * @return
     */
    public static String int2Wan(int num) {
        // Example: 9999 gives temp 0.9999, below 1, so the plain "9999" is returned. 12345 gives
        // 1.2345, formatted as "1.2" with the unit suffix.
        float temp = (float) num / 10000;
        String wan = "";
        if (temp < 1) {
            wan = num + "";
        } else {
            DecimalFormat df = new DecimalFormat(
                    "0.0");
            wan = df.format(temp) + "万";
        }
        return wan;
    }

}
