/*
 * Stateless static conversions.
 */
package com.torrelor.mobile.media.util;

import android.content.Context;

import java.util.Locale;

/**
 * 播放器与下载用到的换算：dp 转 px、字节转 M、毫秒转时长文字、文字转整数
 */
public class ParamsUtil {

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
		// plus 0.5 gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 字节数转为 M，保留两位小数，如 5242880 为 "5.00" */
	public static String byteToM(long bytes) {
		return String.format(Locale.US, "%.2f", bytes / 1024.0 / 1024.0);
	}

	/** 毫秒转为 "分:秒"，满一小时为 "时:分:秒"，如 83000 为 "01:23" */
	public static String millsecondsToStr(int millseconds) {
		int seconds = millseconds / 1000;
		int hours = seconds / 3600;
		if (hours > 0) {
			// 3725000 ms is 3725 s, giving hour 1, minutes 62 % 60 = 2 and seconds 5, so
			// "01:02:05"; leftover milliseconds are dropped.
			return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 文字转整数，不是整数时为 0 */
	public static int getInt(String str) {
		try {
			// Trims first, so " 42 " gives 42, while "4.5" throws and yields 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
