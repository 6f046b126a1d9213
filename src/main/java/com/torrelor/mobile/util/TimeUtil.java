/*
 * Formats second counts and small numbers as display text.
 */
package com.torrelor.mobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	public static String minute2Str(String time) {
		try {
			// Parses the input as seconds and prints it as a time of day; lenient parsing turns
			// "90" into 00:01:30, and unparseable input gives an empty string.
			SimpleDateFormat format1 = new SimpleDateFormat("ss");
			Date date = format1.parse(time);
			SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss");
			return format2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String addZero(int num) {
		if (num >= 10) {
			 return"" + num;
		}
		else
			return "0" + num;
	}
	public static String sec2HourOrMin(int duration) {
		String show = "";
		if (duration < 3600) {
			int min = duration / 60;
			show = min + "分钟";
			// A remainder over 30 seconds rounds the minutes up, e.g. 95 gives 2 minutes, and 3590
			// rounds to 60, which is shown as an hour.
			if (duration % 60 > 30) {
				if (++min == 60) {
					show = "1.0小时";
				}
				else {
					show = min + "分钟";
				}
			}
		} else {
			float math;
			math = (float) duration / 3600f;
			show = String.format("%.1f小时", math);
		}
		// Strips ".0", so 7200 gives "2小时" while 5400 gives "1.5小时".
		return show.replace(".0", "");
	}
}
