/*
 * Stand-in for JPush's JPushInterface (push service, cn.jpush.android.api). No push service runs here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
