/*
 * Time helpers built on three shared SimpleDateFormat patterns. The getTime overloads format epoch
 * milliseconds, and the current-time helpers feed System.currentTimeMillis into them. format and
 * getNewFormatDate re-parse a string from one pattern into another and return an empty string when
 * parsing fails. isCityTimeExpires compares two yyyy-MM-dd dates, and the two getHour methods
 * convert durations to hours with one decimal place.
 */
package com.torrelor.mobile.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 时间转换
 */
public class DateUtil {
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * 按指定格式返回时间 <br/>
     * 
     * @param timeInMillis
     * @param dateFormat
     * @return
     */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        // Uses the formatter's time zone, which is the device default at construction, so the same
        // millis can give different text on different devices.
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * 获取时间 格式为yyyy-MM-dd HH:mm:ss
     * 
     * @param timeInMillis
     * @return
     */
    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    /**
     * 获取回复时的时间
     * 
     * @return
     */
    public static String getReplyTime() {
        long timeInMillis = System.currentTimeMillis();
        String time = getTime(timeInMillis, DEFAULT_FORMAT);
        // The fixed prefix always goes before the current HH:mm, whatever the date.
        return "今天 " + time;
    }

    /**
     * 获取当前时间
     */

    public static String getCurrentTime() {
        return DEFAULT_DATE_FORMAT.format(new Date());
    }

    /**
     * 格式化日期
     * 
     * @param date
     * @param format1
     * @param format2
     * @return
     */
    public static String format(String date, String format1, String format2) {
        // A parse failure leaves this empty string as the result. An invalid pattern in format1 or
        // format2 throws IllegalArgumentException instead, since only ParseException is caught.
        String string = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format1);
            Date date1 = sdf.parse(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat(format2);
            string = sdf2.format(date1);
        } catch (ParseException e) {
            LogUtils.d("date日期格式不正确");
        }
        return string;
    }

    /**
     * 比较日期大小 相差不足一天时返回true
     * 
     * @param old
     * @param currnt
     * @return
     */
    public static boolean isCityTimeExpires(String old, String currnt) {
        // Starts as true; only a parse of both dates that is at least one whole day apart, with
        // currnt later, turns it false. Unparsable input also returns true.
        boolean isUpdate = true;
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = DATE_FORMAT_DATE.parse(old);
            d2 = DATE_FORMAT_DATE.parse(currnt);
        } catch (Exception e) {
            return isUpdate;
        }
        // The millisecond gap is divided into whole days and truncated toward zero. A currnt
        // earlier than old gives a negative count and keeps the result true.
        int nDay = (int) ((d2.getTime() - d1.getTime()) / (1000 * 3600 * 24));
        if (nDay >= 1) {
            isUpdate = false;
        }
        return isUpdate;
    }

    /**
     * 获取当前时间
     * 
     * @return
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间 格式为yyyy-MM-dd HH:mm:ss
     * 
     * @return
     */
    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    /**
     * 获取当前时间 按format格式输出时间
     * 
     * @param dateFormat
     * @return
     */
    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    /**
     * 将时间字符串从旧格式转换为新格式
     * 
     * @param time
     * @return
     */
    public static String getNewFormatDate(String time, SimpleDateFormat oldDataFormat, SimpleDateFormat newFormat) {
        String timeString = "";
        try {
            Date date = oldDataFormat.parse(time);
            timeString = newFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeString;
    }

    /**
     * 分钟转小时
     * 
     * @param minute
     * @return
     */
    public static double getHourByMinute(double minute) {
        double hour = 0;
        // Locale.US symbols keep '.' as the decimal separator, so Double.parseDouble can read the
        // text back on comma locales.
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        if (minute != 0) {
            // Worked values: 20 gives 0.333, formatted as 0.3. 60 gives exactly 1. 90 takes the
            // else branch, where t is 1 and 30/60 formats to 0.5, so the result is 1.5.
            if (minute > 0 && minute < 60) {
                hour = Double.parseDouble(df.format((minute / 60)));
            } else if (minute == 60) {
                hour = 1;
            } else {
                int t = (int) (minute / 60);
                hour = t + Double.parseDouble(df.format((minute - (t * 60)) / 60));
            }
        }
        return hour;
    }

    /**
     * 秒转换成小时
     * 
     * @param second
     * @return
     */
    public static double getHourBySecond(String second) {
        double hour = 0;
        double s = Double.parseDouble(second);
        double minute = s / 60;
        // Any input under 18, zero and negatives included, returns 0.01. For example, 10 gives
        // 0.01, while 18 becomes 0.3 minutes, or 0.005 hours, which formats to 0.0.
        if (s < 18) {

            hour = 0.01;

        } else {
            DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
            if (minute != 0) {
                if (minute > 0 && minute < 60) {
                    hour = Double.parseDouble(df.format((minute / 60)));
                } else if (minute == 60) {
                    hour = 1;
                } else {
                    int t = (int) (minute / 60);
                    // Example: 5400 seconds is 90 minutes, so t is 1 and the remaining 30/60
                    // formats to 0.5, giving 1.5.
                    hour = t + Double.parseDouble(df.format((minute - (t * 60)) / 60));
                }
            }
        }
        return hour;
    }
}
